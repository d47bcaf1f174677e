/*
 * Tests that drive the photo grid (Gallery73122) and the photo viewer (Gallery73122_Content)
 * through context menus and option items. For wallpaper, they check that storage permission is
 * asked for, the asset's bytes are saved under Pictures/Weed Wallpapers, a media scan is broadcast
 * and an ATTACH_DATA chooser opens. For sharing, they check that a SEND chooser carries a content
 * Uri whose bytes match the bundled asset. Menu items are taken from a context menu built as a
 * long press would, picked by group: group 1 gives the wallpaper action and group 3 gives share,
 * as these tests use them.
 */
package com.mivorio.dev518376.app530783;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
    /**
     * Granted either up front by a test or through grantStorage after the activity has asked for
     * it.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String ASSET_PROVIDER = "content://com.mivorio.dev518376.app530783.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts with LegacyMediaStore installed.
     */
    @Before
    public void installMediaStore() {
        LegacyMediaStore.install();
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, then closes it, so
     * assertArrayEquals can compare whole files; a stream that throws while being read is left
     * open.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] asset(String name) throws IOException {
        return read(app.getAssets().open("Gallery73122/gallery_0/" + name));
    }

    /**
     * Where the app is expected to save its copy: a folder inside the public Pictures directory.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Weed Wallpapers/" + name);
    }

    /**
     * createContextMenu fills the builder through the view's own context-menu listener, as a long
     * press would; the menu is never shown, and its items are handed straight to
     * onContextItemSelected.
     */
    private static ContextMenuBuilder longPress(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /**
     * Returns the first item whose group matches, or null when the group has no item, which the
     * last test relies on.
     */
    private static MenuItem inGroup(ContextMenuBuilder menu, int group) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    /**
     * Asserts that the started intent is a chooser and unwraps the intent it offers; a chooser
     * with no EXTRA_INTENT fails with a NullPointerException on the next check.
     */
    private static Intent chooserTarget(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    private void grantStorage(android.app.Activity activity) {
        // the request comes first, and no chooser before it
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // getNextStartedActivity removes the permission request intent, so the next call in the
        // test sees what the grant triggers.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        // The permission is granted in the shadow before the callback runs, so a permission check
        // made inside onRequestPermissionsResult passes.
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void galleryWallpaperAsksForStorageThenSavesEachPhotoAndOffersTheChooser() throws Exception {
        Gallery73122 gallery = GalleryTest.startGallery();
        // The wallpaper item of the first row, which shows red.jpg.
        gallery.onContextItemSelected(inGroup(longPress(gallery.recyclerView.getChildAt(0)), 1));
        grantStorage(gallery);

        Intent attach = chooserTarget(shadowOf(gallery).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        // The chooser receives a media-store Uri for the saved copy rather than a file path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        assertArrayEquals(asset("red.jpg"), read(new FileInputStream(saved("wallpaper.jpg"))));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());

        MenuItem third = inGroup(longPress(gallery.recyclerView.getChildAt(2)), 1);
        // The item id is expected to equal the row position, 2 for the third row.
        assertEquals(2, third.getItemId());
        gallery.onContextItemSelected(third);
        chooserTarget(shadowOf(gallery).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        // With wallpaper.jpg already saved, the second copy is expected as wallpaper1.jpg instead
        // of overwriting it; no second permission request happens, because the grant from the
        // first save still holds.
        assertArrayEquals(asset("blue.jpg"), read(new FileInputStream(saved("wallpaper1.jpg"))));
    }

    @Test
    public void aDirectSetShowsWallpaperSetOnceWhenNoAppTakesTheChooser() throws Exception {
        // With the permission granted up front, no request comes first; checkActivities(true)
        // makes startActivity fail when nothing resolves the chooser.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).checkActivities(true);
        Gallery73122 gallery = GalleryTest.startGallery();
        gallery.onContextItemSelected(inGroup(longPress(gallery.recyclerView.getChildAt(0)), 1));
        // Two wallpaper-change broadcasts are sent, but the test expects only one toast, so the
        // second must not show it again.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Delivers the queued broadcasts before the toast is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void galleryShareStreamsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery73122 gallery = GalleryTest.startGallery();
        // The share item of the second row, which shows green.jpg.
        gallery.onContextItemSelected(inGroup(longPress(gallery.recyclerView.getChildAt(1)), 3));
        Intent send = chooserTarget(shadowOf(gallery).getNextStartedActivity(), Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is the provider prefix followed by the asset's path inside the assets folder.
        assertEquals(ASSET_PROVIDER + "Gallery73122/gallery_0/green.jpg", stream.toString());
        assertArrayEquals(asset("green.jpg"), read(app.getContentResolver().openInputStream(stream)));
        // Opening through a typed asset descriptor must give the same bytes as openInputStream.
        assertArrayEquals(asset("green.jpg"), read(app.getContentResolver().openTypedAssetFileDescriptor(stream, "image/*", null).createInputStream()));
    }

    @Test
    public void fileAssetProviderDescribesAnAssetAndRefusesAMissingOne() throws Exception {
        Cursor cursor = app.getContentResolver().query(Uri.parse(ASSET_PROVIDER + "Gallery73122/gallery_0/red.jpg"), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("red.jpg", cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
        // SIZE must equal the asset's byte length.
        assertEquals(asset("red.jpg").length, cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));

        Uri missing = Uri.parse(ASSET_PROVIDER + "Gallery73122/gallery_0/missing.jpg");
        Cursor none = app.getContentResolver().query(missing, null, null, null, null);
        // A missing asset still gives a cursor, but one without a SIZE column, so getColumnIndex
        // returns -1.
        assertEquals(-1, none.getColumnIndex(OpenableColumns.SIZE));
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    @Test
    public void viewerSharesACopyThroughFileProviderWrapperWithAReadGrant() throws Exception {
        // The viewer starts on its first page, red.jpg; settle then waits for the image to load
        // before sharing.
        Gallery73122_Content viewer = Robolectric.buildActivity(Gallery73122_Content.class).setup().get();
        ScreenLauncher.settle();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        Intent send = chooserTarget(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_SEND);
        // The read grant lets the receiving app open the Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev518376.app530783.provider", stream.getAuthority());
        assertArrayEquals(asset("red.jpg"), read(app.getContentResolver().openInputStream(stream)));

        // a long press on the photo offers the same share
        View photo = GalleryTest.page(viewer, 0).findViewById(R.id.photo);
        viewer.onContextItemSelected(inGroup(longPress(photo), 3));
        chooserTarget(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_SEND);

        // when the copy can't be written, the share item starts nothing
        File files = viewer.getFilesDir();
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        assertTrue(files.delete() && files.createNewFile());
        // The item still reports itself handled even though it starts no activity.
        assertTrue(viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share)));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void viewerWallpaperExplainsThenAsksSavesAndFallsBackWhenWallpapersAreUnsupported() throws Exception {
        // Making the rationale due means the first tap shows an explanation dialog instead of
        // asking right away.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery73122_Content viewer = Robolectric.buildActivity(Gallery73122_Content.class).setup().get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button, which leads to the permission request that
        // grantStorage expects.
        ShadowLooper.idleMainLooper();
        grantStorage(viewer);
        chooserTarget(shadowOf(viewer).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        assertArrayEquals(asset("red.jpg"), read(new FileInputStream(saved("wallpaper.jpg"))));

        // The permission is already granted here, so this second tap skips the request; with no
        // activity able to take the chooser and wallpapers unsupported, the only result left is
        // the failure toast.
        shadowOf(app).checkActivities(true);
        shadowOf(WallpaperManager.getInstance(app)).setIsWallpaperSupported(false);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerOffersNoWallpaperWhenTheUserMayNotSetOne() throws Exception {
        // With setting a wallpaper disallowed, the photo's context menu must lose its group 1 item
        // but keep the group 3 share item.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery73122_Content viewer = Robolectric.buildActivity(Gallery73122_Content.class).setup().get();
        ScreenLauncher.settle();
        ContextMenuBuilder menu = longPress(GalleryTest.page(viewer, 0).findViewById(R.id.photo));
        assertNull(inGroup(menu, 1));
        assertFalse(inGroup(menu, 3) == null);
    }
}
