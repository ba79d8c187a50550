/*
 * Base for the view wrappers: it keeps the root view given to the constructor, and getContext
 * returns that view's context for starting activities.
 */
package com.groundspam.common;

import android.content.Context;
import android.view.View;

/** Base of the view wrappers: holds the root view of a layout. */
public class ViewWrapper {
	private final View mRootView;

	public ViewWrapper(View root) {
		mRootView = root;
	}

	public View getRootView() {
		return mRootView;
	}

	public Context getContext() {
		return mRootView.getContext();
	}
}
