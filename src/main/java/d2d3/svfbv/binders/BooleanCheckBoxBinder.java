/*
 * Binds one field to a CheckBox: checking sets the field's boolean and notifies, and field changes
 * set the box.
 */
package d2d3.svfbv.binders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import d2d3.svfbv.values.ValueField;

/** A boolean field in a CheckBox. */
public class BooleanCheckBoxBinder extends Binder {
	private final CompoundButton.OnCheckedChangeListener mListener = (button, checked) -> {
		ValueField f = field(0);
		// changed() runs only when setBool reports a change, so a check that matches the field
		// stays silent.
		if (f != null && f.setBool(checked)) changed(f);
	};

	public void bindCheckBox(CheckBox checkBox) {
		setView(checkBox);
	}

	public void bindField(ValueField field) {
		setFields(field);
	}

	@Override
	protected void attach(View view) {
		((CheckBox) view).setOnCheckedChangeListener(mListener);
	}

	@Override
	protected void detach(View view) {
		((CheckBox) view).setOnCheckedChangeListener(null);
	}

	@Override
	protected void show(View view) {
		boolean value = field(0).getValue().getBool();
		CheckBox checkBox = (CheckBox) view;
		// Calls setChecked only when the box differs, which keeps the listener from being called
		// for no change.
		if (checkBox.isChecked() != value) checkBox.setChecked(value);
	}
}
