/*
 * Two-way binding base: subclasses wire a view through attach() and detach() and draw it in
 * show(), while Binder tracks the bound fields, listens to their onChange() through a weak synapse
 * and redraws on each notice. User edits set the field and then call changed(), whose mWriting
 * flag keeps the binder's own notice from redrawing the view mid-edit.
 */
package d2d3.svfbv.binders;

import android.view.View;

import d2d3.svfbv.values.ValueField;
import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

/**
 * Joins fields and one view both ways: the view shows the fields and follows their onChange(),
 * user input sets the fields and notifies them. Free while it holds neither view nor field.
 */
public abstract class Binder implements InfoReceiver {
	private static final ValueField[] NONE = new ValueField[0];

	private final EndPointWeakSynapse mOnFieldChange = new EndPointWeakSynapse(this);
	private ValueField[] mFields = NONE;
	private View mView;
	/** Set while this binder notifies a field of user input, so that it does not echo back. */
	private boolean mWriting;

	protected final void setFields(ValueField... fields) {
		// Old fields are disconnected first, so a field no longer bound stops redrawing this view.
		for (ValueField f : mFields) f.onChange().disconnect(mOnFieldChange);
		mFields = fields;
		for (ValueField f : mFields) f.onChange().routeTo(mOnFieldChange);
		refresh();
	}

	protected final void setView(View view) {
		// Detaching the old view removes this binder's listener from it before the new one is
		// attached.
		if (mView != null) detach(mView);
		mView = view;
		if (view != null) attach(view);
		refresh();
	}

	/** Lets go of the view and the fields. */
	void unbind() {
		// View first: with no view, the refresh inside setFields has nothing to draw.
		setView(null);
		setFields(NONE);
	}

	boolean isFree() {
		return mView == null && mFields.length == 0;
	}

	View view() {
		return mView;
	}

	boolean holds(ValueField field) {
		for (ValueField f : mFields) if (f == field) return true;
		return false;
	}

	/** The bound field at that place, null while none is bound. */
	protected final ValueField field(int i) {
		return i < mFields.length ? mFields[i] : null;
	}

	@Override
	public void onInfo(Info... infos) {
		if (!mWriting) refresh();
	}

	protected final void refresh() {
		if (mView != null && mFields.length > 0) show(mView);
	}

	/** Tells the field's listeners of a change that the user made. */
	protected final void changed(ValueField field) {
		mWriting = true;
		try {
			field.onChange().onInfo();
		} finally {
			mWriting = false;
		}
	}

	protected abstract void attach(View view);

	protected abstract void detach(View view);

	/** Makes the view show the fields (all of them are bound). */
	protected abstract void show(View view);
}
