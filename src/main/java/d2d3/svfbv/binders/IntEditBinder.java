/*
 * Shows an int field in an EditText and parses typing back into it, writing the constructor's
 * value when the text is emptied.
 */
package d2d3.svfbv.binders;

import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

/** An int field in an EditText: empty text writes value_for_empty. */
public class IntEditBinder extends EditBinder {
	private final int mValueForEmpty;

	public IntEditBinder(int value_for_empty) {
		mValueForEmpty = value_for_empty;
	}

	public void bindField(ValueField field) {
		setFields(field);
	}

	@Override
	protected String text() {
		Value v = field(0).getValue();
		return v.isNull() ? "" : String.valueOf(v.getInt());
	}

	@Override
	protected void input(String text) {
		ValueField f = field(0);
		try {
			// Text such as "-" or a number past the int range throws, leaving the field as it was.
			if (f.setInt(text.isEmpty() ? mValueForEmpty : Integer.parseInt(text))) changed(f);
		} catch (NumberFormatException e) {
			// not a number yet: the field keeps its value
		}
	}
}
