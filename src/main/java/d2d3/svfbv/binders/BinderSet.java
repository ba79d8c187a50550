/*
 * Keeps every binder an adapter created so they can be reused: findFreeInstanceOf() picks one that
 * is idle, and the unbind methods free the binders attached to a view, a layout's subtree or a
 * field.
 */
package d2d3.svfbv.binders;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

import d2d3.svfbv.values.ValueField;

/** A pool of binders that an adapter reuses: unbinding frees a binder for the next row. */
public final class BinderSet {
	private final List<Binder> mBinders = new ArrayList<>();

	/** Keeps the binder; one already kept is not added again. */
	public void add(Binder binder) {
		if (!mBinders.contains(binder)) mBinders.add(binder);
	}

	/** A kept binder of that class that holds neither view nor field, or null. */
	public Binder findFreeInstanceOf(Class<?> cls) {
		// The first matching binder in insertion order wins.
		for (Binder b : mBinders) if (cls.isInstance(b) && b.isFree()) return b;
		return null;
	}

	/** Frees the binders whose view is that layout or inside it. */
	public void unbindLayout(ViewGroup layout) {
		// A binder with no view is never matched here.
		for (Binder b : mBinders) if (isInside(b.view(), layout)) b.unbind();
	}

	/** Frees the binders of that view. */
	public void unbindView(View view) {
		for (Binder b : mBinders) if (b.view() == view) b.unbind();
	}

	/** Frees the binders of that field. */
	public void unbindField(ValueField field) {
		for (Binder b : mBinders) if (b.holds(field)) b.unbind();
	}

	private static boolean isInside(View view, ViewGroup layout) {
		if (view == null) return false;
		if (view == layout) return true;
		// Walks up the parent chain, so a view nested at any depth inside the layout counts.
		for (ViewParent p = view.getParent(); p != null; p = p.getParent()) if (p == layout) return true;
		return false;
	}
}
