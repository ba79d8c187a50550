/*
 * Shows a nullable string field in an EditText and writes edits back. A null value shows as empty
 * text, and empty text clears the field instead of storing an empty string.
 */
package d2d3.svfbv.binders;

import d2d3.svfbv.values.Value;
import d2d3.svfbv.values.ValueField;

/** A nullable string field in an EditText: empty text is the empty field. */
public class StrNullEditBinder extends EditBinder {
	public void bindField(ValueField field) {
		setFields(field);
	}

	@Override
	protected String text() {
		Value v = field(0).getValue();
		return v.isNull() ? "" : v.getStr();
	}

	@Override
	protected void input(String text) {
		ValueField f = field(0);
		if (text.isEmpty() ? f.clear() : f.setStr(text)) changed(f);
	}
}
