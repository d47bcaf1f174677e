/*
 * Binds one awaited image to its ImageView. The view's tag says which asset path it currently
 * wants, and an image for any other path is dropped.
 */
package com.mivorio.dev518376.app530783;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets an arrived image on its view, unless the view was bound to another asset meanwhile.
 */
public final class ThumbnailRequest {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailRequest(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        // Calling equals on the stored path means a view whose tag is null or another path keeps
        // its content. The stored path must not be null.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Cleared so a second arrival for the same path is ignored.
            view.setTag(null);
        }
    }
}
