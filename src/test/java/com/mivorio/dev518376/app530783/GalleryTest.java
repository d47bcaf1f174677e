/*
 * Robolectric tests of the gallery grid and the photo viewer. They cover the grid's layout and
 * thumbnails, the tag rule for images that arrive late, opening the viewer on a tapped photo,
 * keeping captions across recreation, Up navigation, and the grid losing its adapter on destroy.
 * The helpers start a screen and read cells and cached pager pages, so each assertion sees views
 * that are already laid out.
 */
package com.mivorio.dev518376.app530783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * setup takes the activity through creation to a visible, resumed state. ScreenLauncher.settle
     * is then called before returning, since the assertions rely on it to let image loads arrive.
     */
    static Gallery73122 startGallery() throws InterruptedException {
        Gallery73122 gallery = Robolectric.buildActivity(Gallery73122.class).setup().get();
        ScreenLauncher.settle();
        return gallery;
    }

    static ImageView thumbnail(Gallery73122 gallery, int position) {
        // getChildAt counts laid-out children, which matches adapter positions here because all
        // three cells fit on screen.
        return (ImageView) gallery.recyclerView.getChildAt(position).findViewById(R.id.thumbnail);
    }

    static View page(Gallery73122_Content viewer, int position) {
        // Goes through the pager adapter's fragmentCache, so only positions the pager has already
        // created can be read.
        return viewer.pagerAdapter.fragmentCache.get(position).get().getView();
    }

    @Test
    public void gridShowsOneSpacedCellPerIndexFileWithItsThumbnail() throws Exception {
        Gallery73122 gallery = startGallery();
        RecyclerView grid = gallery.recyclerView;
        // Three index files give three cells.
        assertEquals(3, grid.getChildCount());
        // 320 px wide: a third is 106, 320 / 106 = 3 < 3.02, so 4 columns of 80 px
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(80, thumbnail(gallery, 0).getLayoutParams().width);
        // 4 px between neighbours, that is 2 px of half spacing from each cell.
        assertEquals(4, grid.getChildAt(1).getLeft() - grid.getChildAt(0).getRight());
        for (int position = 0; position < 3; position++) {
            ImageView thumbnail = thumbnail(gallery, position);
            assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
            // A null tag shows each image was set, either at once from the cache or later by its
            // request.
            assertNull(thumbnail.getTag());
        }
        // GlideConfiguration, registered in the manifest, asks for ARGB_8888
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail(gallery, 0).getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void aHeldImageIsSetAtOnceAndALateOneOnlyOnItsOwnView() throws Exception {
        Gallery73122 gallery = startGallery();
        RecyclerView.ViewHolder holder = gallery.recyclerView.findViewHolderForAdapterPosition(0);
        ImageView thumbnail = thumbnail(gallery, 0);
        BitmapDrawable held = (BitmapDrawable) thumbnail.getDrawable();
        // The drawable is cleared so the rebind has to set the image again rather than leave the
        // old one in place.
        thumbnail.setImageDrawable(null);
        // Rebinding position 0 must find the image already held, so it is set during the bind with
        // no wait.
        gallery.adapter.onBindViewHolder(holder, 0);
        // assertSame: the very drawable held before, not a reload.
        assertSame(held, thumbnail.getDrawable());
        assertNull(thumbnail.getTag());

        // a view bound to another asset by the time the image arrives keeps its own
        ImageView view = new ImageView(gallery);
        // The view now waits for red, so the blue image that arrives must be dropped.
        view.setTag("Gallery73122/gallery_0/red.jpg");
        String path = "Gallery73122/gallery_0/blue.jpg";
        // A new loader holds nothing, so load returns null and the image can come only through the
        // request.
        assertNull(CaptionLoader.from(gallery).load(path, new ThumbnailRequest(view, path)));
        // Lets the blue image arrive before the check.
        ScreenLauncher.settle();
        // Still empty: the tag mismatch made the request leave the view alone.
        assertNull(view.getDrawable());
    }

    @Test
    public void tapOpensTheViewerOnThatPhotoAndSwipingShowsTheNext() throws Exception {
        Gallery73122 gallery = startGallery();
        // Taps the second cell, position 1.
        gallery.recyclerView.getChildAt(1).performClick();
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery73122_Content.class.getName(), opened.getComponent().getClassName());
        // The tapped position travels in the index_position extra.
        assertEquals(1, opened.getIntExtra("index_position", -1));

        // Built from the started intent, so the viewer receives the same extras.
        Gallery73122_Content viewer = Robolectric.buildActivity(Gallery73122_Content.class, opened).setup().get();
        ScreenLauncher.settle();
        // The viewer opens on the photo that was tapped.
        assertEquals(1, viewer.pager.getCurrentItem());
        View page = page(viewer, 1);
        assertTrue(((ImageView) page.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);
        TextView title = (TextView) page.findViewById(R.id.title);
        TextView caption = (TextView) page.findViewById(R.id.caption);
        assertEquals("Green", title.getText().toString());
        assertEquals("A green placeholder photo", caption.getText().toString());
        // captionsDefault is false
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, caption.getVisibility());

        // Moving to item 2 makes the pager create that page, which must show the third photo's
        // title.
        viewer.pager.setCurrentItem(2);
        ScreenLauncher.settle();
        assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void shownCaptionsStayShownWhenTheViewerIsRecreated() throws Exception {
        ActivityController<Gallery73122_Content> controller = Robolectric.buildActivity(Gallery73122_Content.class).setup();
        ScreenLauncher.settle();
        // The captions menu item turns captions on for the current page and its neighbour.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        ScreenLauncher.settle();
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());
        // the neighbour, not animated, switches at once
        assertEquals(View.VISIBLE, page(controller.get(), 1).findViewById(R.id.caption).getVisibility());

        // recreate destroys and rebuilds the activity, so the pages come back from saved state.
        // Their captions must still be visible afterwards.
        controller.recreate();
        ScreenLauncher.settle();
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.title).getVisibility());
        assertEquals(View.VISIBLE, page(controller.get(), 0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void upOnTheViewerReturnsToTheGalleryWhichShowsNoUp() throws Exception {
        Gallery73122 gallery = startGallery();
        // The gallery reports no reachable parent, so it shows no Up arrow.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Gallery73122_Content viewer = Robolectric.buildActivity(Gallery73122_Content.class).setup().get();
        // The viewer has a reachable parent and shows the Up arrow.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Up is handled, so the call returns true.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery73122.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP is set so an existing gallery is reused rather than stacked again.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The viewer finishes itself after starting the parent.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void theGridDropsItsAdapterWhenTheGalleryLeavesTheWindow() throws Exception {
        ActivityController<Gallery73122> controller = Robolectric.buildActivity(Gallery73122.class).setup();
        RecyclerView grid = controller.get().recyclerView;
        assertNotNull(grid.getAdapter());
        // Tearing the activity down detaches the grid from the window.
        controller.pause().stop().destroy();
        assertFalse(grid.isAttachedToWindow());
        // After teardown the grid no longer has an adapter.
        assertNull(grid.getAdapter());
    }
}
