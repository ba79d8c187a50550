/*
 * A non-nullable int field that starts at 0; clear() and any non-int value throw ValueException.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.IntValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class IntegerField extends ValueField {
	public IntegerField() {
		super(new IntValue(0));
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_INT;
	}

	@Override
	protected boolean isNullable() {
		return false;
	}
}
