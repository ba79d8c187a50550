/*
 * A nullable double field that starts empty; it accepts only DoubleValue or the empty value and
 * throws ValueException otherwise.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.NullValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class DoubleNullableField extends ValueField {
	public DoubleNullableField() {
		super(new NullValue());
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_DOUBLE;
	}

	@Override
	protected boolean isNullable() {
		return true;
	}
}
