/*
 * A non-nullable long field that starts at 0; setInt throws ValueException, because only LongValue
 * matches its type.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.LongValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class LongField extends ValueField {
	public LongField() {
		super(new LongValue(0));
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_LONG;
	}

	@Override
	protected boolean isNullable() {
		return false;
	}
}
