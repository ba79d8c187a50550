/*
 * An immutable int value; equality by the wrapped number lets ValueField.setInt report false when
 * the same number is set again.
 */
package d2d3.svfbv.values;

import java.util.Objects;

public final class IntValue extends Value {
	private final int mValue;

	public IntValue(int value) {
		mValue = value;
	}

	@Override
	public int type() {
		return TYPE_INT;
	}

	@Override
	public int getInt() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof IntValue && Objects.equals(mValue, ((IntValue) o).mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mValue);
	}
}
