/*
 * A nullable int field that starts empty; clear() is allowed, and any non-int value throws
 * ValueException.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.NullValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class IntegerNullableField extends ValueField {
	public IntegerNullableField() {
		super(new NullValue());
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_INT;
	}

	@Override
	protected boolean isNullable() {
		return true;
	}
}
