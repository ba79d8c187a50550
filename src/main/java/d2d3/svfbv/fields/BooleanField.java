/*
 * A non-nullable boolean field that starts false; setValue rejects null and every non-boolean
 * value with ValueException.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.BooleanValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class BooleanField extends ValueField {
	public BooleanField() {
		super(new BooleanValue(false));
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_BOOL;
	}

	@Override
	protected boolean isNullable() {
		return false;
	}
}
