/*
 * A non-nullable string field that starts as the empty string; setStr(null) and clear() throw
 * ValueException.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.StringValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class StringField extends ValueField {
	public StringField() {
		super(new StringValue(""));
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_STRING;
	}

	@Override
	protected boolean isNullable() {
		return false;
	}
}
