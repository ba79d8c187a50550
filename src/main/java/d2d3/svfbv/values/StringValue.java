/*
 * An immutable string value that compares by content. It allows a null string, though setStr turns
 * null into the empty value before one is built.
 */
package d2d3.svfbv.values;

import java.util.Objects;

public final class StringValue extends Value {
	private final String mValue;

	public StringValue(String value) {
		mValue = value;
	}

	@Override
	public int type() {
		return TYPE_STRING;
	}

	@Override
	public String getStr() {
		return mValue;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StringValue && Objects.equals(mValue, ((StringValue) o).mValue);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mValue);
	}
}
