/*
 * A non-nullable money field that starts at 0 notes and 0 coins, with 100 coins to a note and two
 * digits.
 */
package d2d3.svfbv.fields;

import d2d3.svfbv.values.MoneyValue;
import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

public class MoneyField extends ValueField {
	public MoneyField() {
		super(new MoneyValue(0, 0, 100, 2));
	}

	@Override
	protected int fieldType() {
		return Value.TYPE_MONEY;
	}

	@Override
	protected boolean isNullable() {
		return false;
	}
}
