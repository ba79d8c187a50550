/*
 * An immutable double value. Objects.equals goes through Double.equals, so NaN equals NaN while
 * 0.0 and -0.0 differ, and setting -0.0 over 0.0 counts as a change.
 */
package d2d3.svfbv.values;

import java.util.Objects;

public final class DoubleValue extends Value {
	private final double mValue;

	public DoubleValue(double value) {
		mValue = value;
	}

	@Override
	public int type() {
		return TYPE_DOUBLE;
	}

	@Override
	public double getDouble() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DoubleValue && Objects.equals(mValue, ((DoubleValue) o).mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mValue);
	}
}
