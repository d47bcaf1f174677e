/*
 * Loads asset images through Glide as bitmaps and caches each one as a BitmapDrawable under its
 * asset path. A cached path is returned at once. Otherwise null is returned and the
 * ThumbnailRequest receives the image when it arrives. The cache belongs to one loader instance,
 * so images are shared only between callers that hold the same loader.
 */
package com.mivorio.dev518376.app530783;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads asset images through Glide and keeps each one it has loaded, keyed by asset path.
 */
public final class CaptionLoader {
    private final Context context;
    private final Map<String, BitmapDrawable> loaded = new HashMap<>();

    private CaptionLoader(Context context) {
        this.context = context;
    }

    public static CaptionLoader from(Context context) {
        // Keeps only the application context, so the loader and its Glide requests are tied to the
        // application and not to any activity.
        return new CaptionLoader(context.getApplicationContext());
    }

    /**
     * Returns the image at once when it is held. Otherwise returns null and hands the image to
     * the request when it arrives.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailRequest request) {
        BitmapDrawable drawable = loaded.get(assetPath);
        if (drawable != null) {
            return drawable;
        }
        // A miss starts a new request on every call. Two loads of one path before it arrives each
        // fetch the image, and the later arrival replaces the cached drawable.
        Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable arrived = new BitmapDrawable(context.getResources(), bitmap);
                // Cached before the request is told, so a load made from inside that callback
                // already finds the image.
                loaded.put(assetPath, arrived);
                request.onImageLoaded(arrived);
            }
        });
        return null;
    }
}
