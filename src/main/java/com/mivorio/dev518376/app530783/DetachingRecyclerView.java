/*
 * A RecyclerView that, once detached from its window, swaps its adapter for null with
 * removeAndRecycleExistingViews set, so existing item views are removed and recycled.
 */
package com.mivorio.dev518376.app530783;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(final Context context) {
		super(context);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs after the superclass detach; a later reattach shows no items until an adapter is
		// set again.
		swapAdapter(null, true);
	}
}
