/*
 * An immutable sum of money that answers the money getters and nothing else. equals compares all
 * four parts, so the same sum with another coins-per-note count or digit count is a different
 * value.
 */
package d2d3.svfbv.values;

/** A sum of money: whole notes and coins, coins_in_note coins to a note, shown with digits places. */
public final class MoneyValue extends Value {
	private final int mNotes, mCoins, mCoinsInNote, mDigits;

	public MoneyValue(int notes, int coins, int coins_in_note, int digits) {
		mNotes = notes;
		mCoins = coins;
		mCoinsInNote = coins_in_note;
		mDigits = digits;
	}

	@Override
	public int type() {
		return TYPE_MONEY;
	}

	@Override
	public int getMoneyNotes() {
		return mNotes;
	}

	@Override
	public int getMoneyCoins() {
		return mCoins;
	}

	/** "12.05" for 12 notes and 5 coins with two digits. */
	@Override
	public String getMoneyAsString() {
		if (mDigits == 0) return String.valueOf(mNotes);
		return mNotes + "." + String.format("%0" + mDigits + "d", mCoins);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MoneyValue)) return false;
		MoneyValue m = (MoneyValue) o;
		return mNotes == m.mNotes && mCoins == m.mCoins && mCoinsInNote == m.mCoinsInNote && mDigits == m.mDigits;
	}

	@Override
	public int hashCode() {
		// Uses only notes and coins, which still agrees with equals, because equal values always
		// share both.
		return mNotes * 31 + mCoins;
	}
}
