/*
 * Shows two int fields as one money text and parses edits back into them. text() pads the coins
 * with leading zeros to mDigits places, so 12 and 5 with two digits show as "12.05". input()
 * accepts digits with an optional '.' or ',' and up to mDigits decimals, and ignores any other
 * text.
 */
package d2d3.svfbv.binders;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import d2d3.svfbv.values.ValueField;

/**
 * Two int fields, notes and coins, in one EditText as "notes.coins" with that many coin digits:
 * "12.5" gives 12 and 50, empty text 0 and 0.
 */
public class MoneyBinder extends EditBinder {
	private final int mDigits;
	private final Pattern mPattern;

	public MoneyBinder(int digits) {
		mDigits = digits;
		mPattern = Pattern.compile("(\\d*)(?:[.,](\\d{0," + digits + "}))?");
	}

	public void bindFields(ValueField notes, ValueField coins) {
		setFields(notes, coins);
	}

	@Override
	protected String text() {
		String notes = String.valueOf(field(0).getValue().getInt());
		if (mDigits == 0) return notes;
		StringBuilder coins = new StringBuilder(String.valueOf(field(1).getValue().getInt()));
		while (coins.length() < mDigits) coins.insert(0, '0');
		return notes + "." + coins;
	}

	@Override
	protected void input(String text) {
		Matcher m = mPattern.matcher(text);
		if (!m.matches()) return;
		// The decimals are padded on the right, so "12.5" with two digits gives coins "50", which
		// is 50, not 5.
		String coins = m.group(2) == null ? "" : m.group(2);
		while (coins.length() < mDigits) coins += "0";
		int n, c;
		try {
			n = m.group(1).isEmpty() ? 0 : Integer.parseInt(m.group(1));
			c = coins.isEmpty() ? 0 : Integer.parseInt(coins);
		} catch (NumberFormatException e) {
			return; // too big: the fields keep their values
		}
		ValueField notes = field(0), coinsField = field(1);
		// Both setters run before either changed call, so the change for notes already finds the
		// new coins value stored.
		boolean notesChanged = notes.setInt(n);
		boolean coinsChanged = coinsField.setInt(c);
		if (notesChanged) changed(notes);
		if (coinsChanged) changed(coinsField);
	}
}
