/*
 * Holds the current value of one field and checks every write against fieldType and isNullable.
 * The typed setters wrap their argument in a value and all go through setValue, which stores it
 * only when it differs by equals. Its boolean result is what the binders use to decide whether to
 * report a change.
 */
package d2d3.svfbv.values;

import support.synapse.ChangeableObject;
import support.values.Val;
import support.values.ValueException;

/**
 * A changeable slot for one type of value. Setters report whether the value changed and never
 * notify: callers call onChange().onInfo() when they get true.
 */
public abstract class ValueField extends ChangeableObject implements Val {
	private Value mValue;

	protected ValueField(Value initial) {
		mValue = initial;
	}

	/** The type that this field holds. */
	protected abstract int fieldType();

	protected abstract boolean isNullable();

	@Override
	public Value getValue() {
		return mValue;
	}

	public boolean setValue(Value value) {
		// A null argument becomes the empty value, so only a nullable field accepts it.
		if (value == null) value = new NullValue();
		if (value.isNull() ? !isNullable() : value.type() != fieldType())
			throw new ValueException("field of type " + fieldType() + " refuses value of type " + value.type());
		// Example: an IntegerField holding 5 returns false for setInt(5) and keeps its old value
		// object.
		if (value.equals(mValue)) return false;
		mValue = value;
		return true;
	}

	public boolean setInt(int value) {
		return setValue(new IntValue(value));
	}

	public boolean setLong(long value) {
		return setValue(new LongValue(value));
	}

	public boolean setStr(String value) {
		return setValue(value == null ? null : new StringValue(value));
	}

	public boolean setBool(boolean value) {
		return setValue(new BooleanValue(value));
	}

	public boolean setDouble(double value) {
		return setValue(new DoubleValue(value));
	}

	public boolean clear() {
		return setValue(new NullValue());
	}
}
