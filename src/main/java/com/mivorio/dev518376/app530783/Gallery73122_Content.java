/*
 * Shows the bundled gallery photos in a swipeable pager, one PhotoViewerFragment per page, built
 * from three parallel string arrays (files, titles, captions) indexed by page position. The share,
 * wallpaper and caption actions in the options and context menus all act on the pager's current
 * item. Sharing copies the asset into private storage and exposes it through a content URI.
 * Setting a wallpaper first checks write-storage permission, then either streams the asset to
 * WallpaperManager or saves it to public Pictures and hands its media-store URI to a chooser. The
 * caption flag lives in captionsShown, survives recreation through the saved-instance bundle, and
 * reaches live pages through the adapter's weak-reference cache. The wallpaper receiver is
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.mivorio.dev518376.app530783;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery73122_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;

    int selectedPosition = -1;

    /**
     * Static, so one navigator is shared by every instance of this activity; only
     * isParentReachable queries it.
     */
    private static ParentNavigator parentNavigator = new ParentNavigator();


    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Read once when the activity object is built. It gates the wallpaper context item, the
     * wallpaper options item, setAsWallpaper and setPictureAs.
     */
    private boolean wallpaperEnabled = !AppRestrictions.isRestricted();
    private boolean shareEnabled = true;
    /**
     * While false, the captions options item is removed, and pages start without captions unless
     * saved state says otherwise.
     */
    private boolean captionsDefault = false;
    /**
     * Set to 2 by checkStoragePermission before any request; onRequestPermissionsResult matches on
     * that same literal 2.
     */
    private int permissionRequestCode;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised just before a direct WallpaperManager write so WallpaperChangeReceiver knows the next
     * change came from this screen.
     */
    private boolean wallpaperSetPending = false;
    private boolean captionsShown = captionsDefault;
    /**
     * Stays null until onCreate; every fragment built by the adapter receives this same loader.
     */
    private CaptionLoader imageLoader = null;

    @Override
    protected int getDetailOverridesResId() {
        // Swaps the unpinned detail styles for their pinned counterparts, so UnpinnedNoImage
        // becomes PinnedNoImage; any other style passes through unchanged.
        int basicOverrides = super.getDetailOverridesResId();
        switch (basicOverrides) {
            case R.style.DetailOverrides_UnpinnedNoImage:
                return R.style.DetailOverrides_PinnedNoImage;
            case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
                return R.style.DetailOverrides_PinnedWithBackgroundImage;
            default:
                return basicOverrides;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = pager.getCurrentItem();
        // With no current page there is nothing to act on, so the superclass handles the item.
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        // Dispatch is by group id, because onCreateContextMenu gives every item id 0. Group 1 is
        // wallpaper and group 3 is share; group 2 is consumed with no action.
        switch (item.getGroupId()) {
        case 1:
            if (wallpaperEnabled) {
                // The wallpaper is only set once write permission is held, either at once or later
                // in onRequestPermissionsResult.
                checkStoragePermission();
            }
            return true;

        case 2:
            return true;

        case 3:
            Intent shareIntent = shareEnabled ? createShareChooser(position) : null;
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 here must match the cases in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items are removed after inflating, so the menu resource may declare all of them.
            if (!captionsDefault) menu.removeItem(R.id.captions);
            if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
            // Share is added in code under R.id.share, so onOptionsItemSelected handles it like an
            // inflated item. SHOW_AS_ACTION_ALWAYS keeps it on the toolbar.
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                share.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentNavigator.isParentReachable(this, "material");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.share:
            // The chooser is null when the asset could not be copied.
            Intent shareIntent = createShareChooser(pager.getCurrentItem());
            if (shareIntent != null) {
                startActivity(shareIntent);
            }
            return true;

        case R.id.set_as_wallpaper:
            // No wallpaperEnabled check is needed here, because onCreateOptionsMenu removes this
            // item when wallpapers are disabled.
            checkStoragePermission();
            return true;

        case R.id.captions:
            // Toggling only flips the flag; refreshVisibleFragments pushes the new state to the
            // current page and to every cached page.
            captionsShown = !captionsShown;
            refreshVisibleFragments();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Wraps buildShareIntent's ACTION_SEND intent in a system chooser. Returns null when sharing
     * is off or the intent could not be built, and both callers skip startActivity on null.
     */
    private Intent createShareChooser(final int position) {
        if (shareEnabled) {
            final Intent intent = buildShareIntent(position);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Copies the asset into getFilesDir under a time-based name that keeps the asset's extension.
     * For example, "Gallery73122/gallery_0/a.jpg" at 123456 ms becomes "123456.jpg". A provider
     * URI for that copy goes out as EXTRA_STREAM.
     */
    private Intent buildShareIntent(final int position) {
        if (shareEnabled) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                String extension = assetPath.substring(assetPath.lastIndexOf("."));
                String shareTempFileName = System.currentTimeMillis() + extension;
                File outFile = new File(getFilesDir(), shareTempFileName);
                try {
                    AssetManager assetManager = getAssets();
                    byte[] buffer = new byte[1024];
                    int read;
                    // Try-with-resources closes both streams before the URI is built, so the copy
                    // is complete on disk. The loop copies 1024-byte blocks until read stops
                    // returning a positive count.
                    try (InputStream in = assetManager.open(assetPath); FileOutputStream fos = new FileOutputStream(outFile)) {
                        while ((read = in.read(buffer, 0, 1024)) > 0) {
                            fos.write(buffer, 0, read);
                        }
                    }
                    // The provider authority is the package name plus ".provider". The read-grant
                    // flag lets the receiving app open this URI.
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outFile);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return intent;
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The image is streamed straight to WallpaperManager only below GINGERBREAD when
            // DeviceCompat.supportsStreamWallpaper() is false. Every other device goes through
            // setPictureAs and the system chooser.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceCompat.supportsStreamWallpaper()) {

                String assetPath = getAssetPath(position);
                if (assetPath != "") {
                    try {
                        // The flag is raised before setStream, so the broadcast that the write
                        // triggers finds it set. It is cleared on IOException so no success toast
                        // follows a failed write.
                        wallpaperSetPending = true;
                        try (InputStream in = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                        // Each success logs two events, one with the asset path and one without
                        // it.
                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setPictureAs(position);
            }
        }
    }

    /**
     * Saves a copy of the photo to the public gallery, resolves its MediaStore content URI and
     * offers it through an ACTION_ATTACH_DATA chooser. Failures end in a toast, a device fallback,
     * or the direct WallpaperManager write.
     */
    private void setPictureAs(final int position) {
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
                // wallpaperEnabled is always true at this point, so saveToGallery names the file
                // "wallpaper" plus the asset's extension.
                Uri savedUri = saveToGallery(position, wallpaperEnabled);
                if (savedUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaStoreUri = getMediaUri(this, new File(savedUri.getPath()));
                if (mediaStoreUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    // The "mimeType" extra repeats the intent type for receivers that read it from
                    // the extras.
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Analytics.logEvent("Photo", "Set picture as", assetPath);
                    Analytics.logEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooser);
                        return;
                    } catch (ActivityNotFoundException ex) {
                        // On devices where DeviceCompat reports the chooser as blocked, its
                        // fallback is shown instead of the direct write.
                        if (DeviceCompat.isChooserBlocked()) {
                            DeviceCompat.showFallback(this);
                            return;
                        }
                        // No app can take the image, so set the wallpaper directly
                        try {
                            if (assetPath != "") {
                                try {
                                    wallpaperSetPending = true;
                                    try (InputStream in = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(this).setStream(in);
                                    }
                                    Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                                    Analytics.logEvent("Photo", "Set as wallpaper");
                                } catch (IOException e) {
                                    wallpaperSetPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException e) {
                        }
                    }
                }
            }
        }
    }


    /**
     * Finds the image's MediaStore row by its DATA path and returns the content URI with the row
     * id appended, so id 42 gives EXTERNAL_CONTENT_URI/42. With no row, an existing file gets a
     * new row holding only DATA, and the insert's URI is returned. A missing file gives null.
     */
    private static Uri getMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[] {filePath}, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else {
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } finally {
            // The finally block closes the cursor on all three return paths.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Uri saveToGallery(final int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                String extension = assetName.substring(assetName.lastIndexOf("."));
                // For wallpapers the base name is replaced by "wallpaper" and the extension kept,
                // so "sunset.png" becomes "wallpaper.png". If that file exists, uniqueFilePath
                // gives "wallpaper1.png".
                if (isWallpaper) {
                    if (assetName != null && !"".equals(assetName)) {
                        extension = assetName.substring(assetName.lastIndexOf("."));
                        assetName = "wallpaper";
                    } else {
                        assetName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (assetName == null || "".equals(assetName)) {
                        assetName = "image";
                        extension = ".jpg";
                    }
                }

                File folder;
            	// FROYO and later ask for the public Pictures directory, while older builds
            	// assemble the same path by hand.
            	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            		folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            , File.separator + "Weed Wallpapers");
		        } else {
            		folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Weed Wallpapers");
		        }
                if (!folder.exists()) {
                    // The folder is created on first use, before uniqueFilePath probes it for
                    // existing names.
                    folder.mkdirs();
                }
                String uniqueNamePath = folder.getAbsolutePath();
                if (uniqueNamePath != null) {
                    uniqueNamePath = uniqueFilePath(uniqueNamePath, assetName, extension);
                }
                Uri result = uniqueNamePath != null ? Uri.parse(uniqueNamePath) : null;
                File destFile = null;
                if (result != null) {
                    destFile = new File(result.getPath());
                }
                if (destFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        AssetFileDescriptor inputFileDescriptor = assetManager.openFd(assetPath);
                        copyAssetToFile(inputFileDescriptor, destFile);
                        // The scan request makes the new file visible to gallery apps and gives
                        // getMediaUri a row to find.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Returning null makes setPictureAs show the failure toast.
                        return null;
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Maps a page position to its asset path under the "Gallery73122/gallery_0/" prefix, which the
     * adapter's getItem also uses. Position 0 with entry "a.jpg" gives
     * "Gallery73122/gallery_0/a.jpg". A position outside the array gives the empty string, which
     * every caller tests before use.
     */
    private String getAssetPath(final int position) {
        String assetPath = "";
        Resources res = getResources();
        String[] photoAssets = res.getStringArray(R.array.Gallery73122_photo_files);
        if (position >= 0 && position < photoAssets.length) {
            if (photoAssets[position] != "") {
                assetPath = "Gallery73122/gallery_0/" + photoAssets[position];
            }
        }
        return assetPath;
    }

    /**
     * Copies the descriptor's bytes to destFile through buffered streams in 8 KB chunks. Any
     * IOException, from the copy or from closing, is printed and then rethrown to saveToGallery.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputFileDescriptor, File destFile) throws IOException {

        OutputStream out = null;
        InputStream in = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(inputFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                // The input is closed before the output; closing the buffered output flushes its
                // last partial chunk to the file.
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery73122_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * getCount comes from the photo-files array alone, and getItem indexes the titles and captions
     * arrays at the same position. Those arrays must therefore be at least as long as the files
     * array.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to the fragment last instantiated there. Weak references let
         * fragments the adapter has destroyed be collected, and refreshVisibleFragments reads this
         * map.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            Resources res = getResources();
            String[] photos = res.getStringArray(R.array.Gallery73122_photo_files);
            return photos.length;
        }

        @Override
        public Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] photos = res.getStringArray(R.array.Gallery73122_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery73122_photo_titles);
                String[] descriptions = res.getStringArray(R.array.Gallery73122_photo_captions);
                if (photos != null && titles != null && descriptions != null) {
                    final String photo = "Gallery73122/gallery_0/" + photos[position];
                    final String title = titles[position];
                    final String caption = descriptions[position];
                    // Pages take the current captionsShown when they are built, so a new page
                    // matches the toggle state.
                    return PhotoViewerFragment.newInstance(photo, title, caption, captionsShown, imageLoader);
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter returns the fragment the manager already holds for this position,
            // if any. refreshFragment relies on this to reach the live page.
            Object fragment = super.instantiateItem(container, position);
            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> cachedFragment = fragmentCache.get(position);
                if (cachedFragment != null) {
                    // The old reference is cleared before being replaced, so a stale entry never
                    // points at a different fragment.
                    cachedFragment.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(photoFragment));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> cachedFragment = fragmentCache.get(position);
            // The entry stays in the map but is emptied, and refreshVisibleFragments treats an
            // empty entry as no fragment.
            if (cachedFragment != null) cachedFragment.clear();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery73122_activity_title);
       	// Saved state wins over captionsDefault. A bundle without the key yields true.
       	captionsShown = savedInstanceState != null ?
                                savedInstanceState.getBoolean(CaptionStateKey, true) : captionsDefault;
        imageLoader = CaptionLoader.from(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels, so a display density of 2.0 gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle bundle = this.getIntent().getExtras();
            int position = -1;
            if (bundle != null) {
                position = bundle.getInt("index_position", -1);
            }
            // -1 is the default when the extra is missing, and it leaves the pager on its first
            // page. false jumps straight there without a scroll animation.
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        findViewById(R.id.contentAdLayout);
        AdManager.loadAd();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdManager.loadAd();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag both the current page and the next one can be on screen, so both get the
        // caption state without animation. refreshFragment ignores the out-of-range index past the
        // last page.
        refreshFragment(position, captionsShown, false);
        refreshFragment(position + 1, captionsShown, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.currentObject = null;
        refreshFragment(position, captionsShown, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The same key is written in onSaveInstanceState and read in onCreate and
     * onRestoreInstanceState; both reads default to true.
     */
    final static private String CaptionStateKey = "CaptionState";
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean(CaptionStateKey, true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean(CaptionStateKey, captionsShown);
        }
    }

    /**
     * The current page is updated with animation and loading. Every other page still held in the
     * adapter's cache is updated without, and emptied references are skipped.
     */
    private void refreshVisibleFragments() {
        int currentPagerIndex = pager.getCurrentItem();
        refreshFragment(currentPagerIndex, captionsShown, true);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment cached = null;
            WeakReference<Fragment> cachedFragment = pagerAdapter.fragmentCache.get(i);
            if (cachedFragment != null) {
                cached = cachedFragment.get();
            }
            PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
            if (i != currentPagerIndex && fragment != null) {
                fragment.updateCaption(captionsShown, false);
            }
        }
    }

    /**
     * Positions outside 0 to getCount()-1 are ignored. instantiateItem returns the existing
     * fragment, so the update reaches the page on screen.
     */
    private void refreshFragment(int position, boolean showCaption, boolean animateAndLoad) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.updateCaption(showCaption, animateAndLoad);
            }
        }
    }

    /**
     * Shows the success toast only while a direct write is pending, then clears the flag, so later
     * wallpaper changes from elsewhere stay silent.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    private static String uniqueFilePath(String path, String fileName, String extension) {
        int i = 0;
        String uniqueName = fileName + extension;
        File file = new File(path, uniqueName);
        while (file.exists()) {
            i++;
            uniqueName = fileName + i + extension;
            file = new File(path, uniqueName);
        }
        return "file://" + path + File.separator + uniqueName;
    }

    /**
     * With write permission granted, the current photo is set at once. Otherwise a rationale
     * dialog or a direct request follows, both with request code 2, and onRequestPermissionsResult
     * continues on a grant.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;
        int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery73122_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(message, onClickListener);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        // Both buttons share one listener; only the positive button goes on to request permission.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener).create()
                .show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request arrives with an empty grantResults, hence the length check. A denial
        // does nothing further.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
