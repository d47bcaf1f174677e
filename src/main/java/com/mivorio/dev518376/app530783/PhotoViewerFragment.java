/*
 * One page of the pager. newInstance packs the photo path, the texts and the caption state into
 * arguments, and hands over the shared CaptionLoader directly. onCreateView tags the ImageView
 * with its path and fills it at once from the loader's cache, or leaves a ThumbnailRequest to fill
 * it later. It then sets up the caption views. updateCaption may be called before or after the
 * view exists; only views that are present are changed.
 */
package com.mivorio.dev518376.app530783;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PHOTO = "photo";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    private CaptionLoader loader;
    private boolean captionsShown;
    private View[] captionViews;

    public static PhotoViewerFragment newInstance(String photoAssetPath, String title, String caption, boolean captionsShown, CaptionLoader loader) {
        Bundle arguments = new Bundle();
        arguments.putString(PHOTO, photoAssetPath);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        // The loader is not in the arguments, so it is lost when the system recreates the
        // fragment. onCreate covers that case.
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments on every onCreate. A recreated page therefore starts from the
        // state given to newInstance, not from a later updateCaption.
        captionsShown = getArguments().getBoolean(CAPTIONS_SHOWN);
        if (loader == null) {
            // a page restored by the pager after the activity was recreated
            loader = CaptionLoader.from(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_viewer_page, container, false);
        String photoAssetPath = getArguments().getString(PHOTO);
        ImageView photo = page.findViewById(R.id.photo);
        // The tag names the path this view is waiting for. ThumbnailRequest sets the image only
        // while the tag still matches.
        photo.setTag(photoAssetPath);
        BitmapDrawable drawable = loader.load(photoAssetPath, new ThumbnailRequest(photo, photoAssetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A null tag marks a view whose image is already set, the same state a request leaves
            // after it fills the view.
            photo.setTag(null);
        }
        // Lets a long press on the photo open the activity's context menu.
        getActivity().registerForContextMenu(photo);

        TextView title = page.findViewById(R.id.title);
        title.setText(getArguments().getString(TITLE));
        TextView caption = page.findViewById(R.id.caption);
        caption.setText(getArguments().getString(CAPTION));
        // Kept so updateCaption can reach both views after creation. The order of the two views
        // does not matter.
        captionViews = new View[] {title, caption};
        // Not animated, so a new page shows its caption state at once.
        updateCaption(captionsShown, false);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that a later updateCaption only records the state and does not touch the
        // views of a destroyed page.
        captionViews = null;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true.
     */
    public void updateCaption(boolean shown, boolean animate) {
        captionsShown = shown;
        if (captionViews == null) {
            return;
        }
        for (final View view : captionViews) {
            // Cancels a running fade first, so a hide scheduled by an earlier fade-out does not
            // run after the view has been shown again.
            view.animate().cancel();
            if (!animate) {
                // Alpha is reset because a fade may have left it anywhere between 0 and 1.
                view.setAlpha(1f);
                view.setVisibility(shown ? View.VISIBLE : View.GONE);
            } else if (shown) {
                // A hidden view starts from transparent. A visible view, possibly halfway through
                // fading out, fades back in from its current alpha.
                if (view.getVisibility() != View.VISIBLE) {
                    view.setAlpha(0f);
                }
                view.setVisibility(View.VISIBLE);
                view.animate().alpha(1f);
            } else {
                // The view becomes GONE only when the fade ends, so it stays laid out and visible
                // while it fades.
                view.animate().alpha(0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
