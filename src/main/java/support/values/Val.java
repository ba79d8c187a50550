/*
 * Lets values, fields and other holders be read the same way: each typed default asks getValue for
 * the current value.
 */
package support.values;

import d2d3.svfbv.values.Value;

/** Anything that holds a value: a value itself, a field, a cursor column. */
public interface Val {
	Value getValue();

	default int getInt() {
		return getValue().getInt();
	}

	default long getLong() {
		return getValue().getLong();
	}

	default String getStr() {
		return getValue().getStr();
	}
}
