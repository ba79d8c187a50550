/*
 * A nullable string field that starts empty; setStr(null) and clear() both store the empty value.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.NullValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class StringNullableField extends ValueField {
	public StringNullableField() {
		super(new NullValue());
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_STRING;
	}

	@Override
	protected boolean isNullable() {
		return true;
	}
}
