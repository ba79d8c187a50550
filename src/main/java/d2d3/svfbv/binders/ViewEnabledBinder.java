/*
 * Enables or disables one view from a boolean field: show compares the field with mEnableValue, so
 * when that is set to false the view is enabled while the field is false. The field must hold a
 * boolean, or getBool throws.
 */
package d2d3.svfbv.binders;

import android.view.View;

import d2d3.svfbv.values.ValueField;

/** Enables a view while a boolean field equals the enable value (true unless set). */
public class ViewEnabledBinder extends Binder {
	private boolean mEnableValue = true;

	public void setEnableValue(boolean value) {
		mEnableValue = value;
		refresh();
	}

	public void bindView(View view) {
		setView(view);
	}

	public void bindField(ValueField field) {
		setFields(field);
	}

	@Override
	protected void attach(View view) {
	}

	@Override
	protected void detach(View view) {
	}

	@Override
	protected void show(View view) {
		view.setEnabled(field(0).getValue().getBool() == mEnableValue);
	}
}
