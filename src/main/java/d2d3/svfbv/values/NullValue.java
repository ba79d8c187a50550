/*
 * The one kind of empty value: every NullValue equals every other, so clearing a field that is
 * already empty reports no change.
 */
package d2d3.svfbv.values;

/** The empty value. */
public final class NullValue extends Value {
	@Override
	public int type() {
		return TYPE_NULL;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NullValue;
	}

	@Override
	public int hashCode() {
		return TYPE_NULL;
	}
}
