/*
 * An immutable long value that answers getLong; getInt, inherited from Value, throws, so it never
 * reads as an int.
 */
package d2d3.svfbv.values;

import java.util.Objects;

public final class LongValue extends Value {
	private final long mValue;

	public LongValue(long value) {
		mValue = value;
	}

	@Override
	public int type() {
		return TYPE_LONG;
	}

	@Override
	public long getLong() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LongValue && Objects.equals(mValue, ((LongValue) o).mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mValue);
	}
}
