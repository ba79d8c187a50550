/*
 * An immutable boolean value; equals and hashCode follow the wrapped flag, so ValueField.setValue
 * treats setting the same flag again as no change.
 */
package d2d3.svfbv.values;

import java.util.Objects;

public final class BooleanValue extends Value {
	private final boolean mValue;

	public BooleanValue(boolean value) {
		mValue = value;
	}

	@Override
	public int type() {
		return TYPE_BOOL;
	}

	@Override
	public boolean getBool() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BooleanValue && Objects.equals(mValue, ((BooleanValue) o).mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mValue);
	}
}
