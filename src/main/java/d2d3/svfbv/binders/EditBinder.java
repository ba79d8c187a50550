/*
 * Base for EditText binders: subclasses supply text() to show the fields and input() to parse
 * typing; mShowing marks this binder's own setText so the watcher does not feed it back into the
 * fields.
 */
package d2d3.svfbv.binders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** A binder whose view is an EditText: the text shows the fields, typing writes them. */
public abstract class EditBinder extends Binder {
	private boolean mShowing;
	private final TextWatcher mWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Skips text that show() itself is setting, and text arriving while no field is bound.
			if (!mShowing && field(0) != null) input(s.toString());
		}
	};

	public void bindEdit(EditText edit) {
		setView(edit);
	}

	@Override
	protected void attach(View view) {
		((EditText) view).addTextChangedListener(mWatcher);
	}

	@Override
	protected void detach(View view) {
		((EditText) view).removeTextChangedListener(mWatcher);
	}

	@Override
	protected void show(View view) {
		EditText edit = (EditText) view;
		String text = text();
		// Leaves the EditText alone when it already shows the text, so typing that set the field
		// is not overwritten by the same text.
		if (text.equals(edit.getText().toString())) return;
		mShowing = true;
		try {
			edit.setText(text);
		} finally {
			mShowing = false;
		}
	}

	/** The text that shows the fields. */
	protected abstract String text();

	/** Writes the typed text into the fields (all of them are bound). */
	protected abstract void input(String text);
}
