/*
 * Base of all values: each subclass reports its type and overrides only its own getters. Every
 * other getter throws the exception from asException, so reading the wrong type fails at once
 * instead of converting. isNull is how fields and binders tell the empty value apart.
 */
package d2d3.svfbv.values;

import support.values.Val;
import support.values.ValueException;

/** An immutable typed value; each typed getter throws ValueException on another type. */
public abstract class Value implements Val {
	public static final int TYPE_NULL = 23;
	public static final int TYPE_INT = 31;
	public static final int TYPE_LONG = 32;
	public static final int TYPE_DOUBLE = 33;
	public static final int TYPE_STRING = 41;
	public static final int TYPE_BOOL = 51;
	public static final int TYPE_MONEY = 61;

	public abstract int type();

	@Override
	public Value getValue() {
		// A value is its own holder, so the Val default getters resolve directly on it.
		return this;
	}

	public boolean isNull() {
		// Among the types here, only NullValue reports TYPE_NULL.
		return type() == TYPE_NULL;
	}

	@Override
	public int getInt() {
		throw asException();
	}

	@Override
	public long getLong() {
		throw asException();
	}

	@Override
	public String getStr() {
		throw asException();
	}

	public boolean getBool() {
		throw asException();
	}

	public double getDouble() {
		throw asException();
	}

	public int getMoneyNotes() {
		throw asException();
	}

	public int getMoneyCoins() {
		throw asException();
	}

	public String getMoneyAsString() {
		throw asException();
	}

	/** The exception that callers throw on a value of an unexpected type. */
	public RuntimeException asException() {
		return new ValueException("unexpected value of type " + type());
	}
}
