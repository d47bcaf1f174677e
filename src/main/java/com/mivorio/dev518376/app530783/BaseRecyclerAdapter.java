/*
 * Gives subclasses the RecyclerView the adapter is attached to. The field is set on attach and
 * cleared on detach, so it follows the list the adapter currently serves.
 */
package com.mivorio.dev518376.app530783;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Adapter that knows the RecyclerView it is attached to.
 */
public abstract class BaseRecyclerAdapter<T extends BaseViewHolder> extends RecyclerView.Adapter<T> {
    protected RecyclerView recyclerView;

    /**
     * Both may be null: the view is set when the adapter is attached.
     */
    protected BaseRecyclerAdapter(Context context, RecyclerView recyclerView) {
        // The context is not kept; only the view is stored.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared so the adapter holds no view after the list drops it. Subclasses must allow for
        // null here.
        this.recyclerView = null;
    }
}
