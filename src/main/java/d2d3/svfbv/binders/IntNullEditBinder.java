/*
 * Shows a nullable int field in an EditText, clearing the field when the text is emptied and
 * parsing other text into it.
 */
package d2d3.svfbv.binders;

import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

/** A nullable int field in an EditText: empty text is the empty field. */
public class IntNullEditBinder extends EditBinder {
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
		if (text.isEmpty()) {
			// Notifies only when clear() reports a change, so emptying an already empty field
			// stays silent.
			if (f.clear()) changed(f);
			return;
		}
		try {
			if (f.setInt(Integer.parseInt(text))) changed(f);
		} catch (NumberFormatException e) {
			// not a number yet: the field keeps its value
		}
	}
}
