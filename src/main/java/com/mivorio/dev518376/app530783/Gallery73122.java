/*
 * Shows the bundled image assets as a grid (or list) of thumbnails, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. Setting a
 * wallpaper first checks storage permission, then either copies the asset into the public Pictures
 * folder and passes a MediaStore Uri to other apps through a chooser, or streams the asset
 * straight into WallpaperManager. The chosen position waits in pendingItemId while the permission
 * request is open. The wallpaperPending flag links the stream path to a broadcast receiver, which
 * is registered in onCreate and unregistered in onDestroy, so a success toast appears only after a
 * change this screen asked for.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery73122 extends MivorioActivity implements ItemClickListener {

    /**
     * Listens for ACTION_WALLPAPER_CHANGED from onCreate until onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Inner rather than static so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change this activity started is reported. Clearing the flag limits it to one
            // toast per request, and changes made elsewhere pass silently.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    private Uri saveToGallery(int position, boolean asWallpaper) {
        String assetPath = assetPathFor(position);
        // An empty path means the resource array entry at this position is empty, so there is
        // nothing to copy.
        if (assetPath == "") {
            return null;
        }
        Uri uri = Uri.parse(assetPath);
        if (uri == null) {
            return null;
        }

        String fileName = uri.getLastPathSegment();
        // The extension keeps its dot and runs from the last dot to the end, so "pic.png" gives
        // ".png".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        String name;

        // Wallpaper copies share the base name "wallpaper", and uniqueFilePath adds a counter so
        // earlier copies are not overwritten.
        if (asWallpaper) {
            if (fileName != null && !"".equals(fileName)) {
                name = "wallpaper";
                extension = fileName.substring(fileName.lastIndexOf("."));
            } else {
                name = "wallpaper";
                extension = ".jpg";
            }
        } else {
            if (fileName != null && !"".equals(fileName)) {
                name = fileName;
            } else {
                name = "image";
                extension = ".jpg";
            }
        }

        // The folder is created on demand. The result of mkdirs is not checked, so a folder that
        // cannot be made surfaces as an IOException from the copy.
        File myDir = publicStorageDirectory();

        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        String mediaPath = myDir.getAbsolutePath();
        if (mediaPath != null) {
            mediaPath = uniqueFilePath(mediaPath, name, extension);
        }
        File file = null;
        if (mediaPath != null) {
            // From here on, uri is the location of the saved copy rather than the asset. It is
            // what the scan broadcast names and what the caller receives once the copy succeeds.
            uri = Uri.parse(mediaPath);
            if (uri != null) {
                file = new File(uri.getPath());
            }
        } else {
            uri = null;
        }
        if (file != null) {
            try {
                // AssetManager.openFd works only for assets stored uncompressed in the APK.
                // Otherwise it throws an IOException, and the method returns null.
                copyStream(getResources().getAssets().openFd(assetPath), file);
                // Asks the media scanner to index the new file so it can appear in the MediaStore
                // and in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return uri;
    }

    /**
     * getExternalStoragePublicDirectory exists only from API 8 (FROYO). Older builds get the same
     * Pictures subfolder by joining the path by hand.
     */
    private File publicStorageDirectory() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Weed Wallpapers")
                : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Weed Wallpapers");
    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path and returns its
     * content Uri with the row id appended. If there is no row but the file exists, it inserts a
     * row holding only the path and returns the Uri from insert. Otherwise it returns null. The
     * finally block closes the cursor on every return.
     */
    private static Uri findMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Appends a counter to the name until no file of that name exists in the directory
    private static String uniqueFilePath(String mediaPath, String name, String extension) {
        File file;
        String filePath = name + extension;
        file = new File(mediaPath, filePath);

        // Zero means no counter, so the plain name is tried first. After that the counter goes
        // between base name and extension: "wallpaper.jpg", then "wallpaper1.jpg",
        // "wallpaper2.jpg", and so on.
        int suffix = 0;

        while (file.exists()) {
            suffix++;
            filePath = name + suffix + extension;
            file = new File(mediaPath, filePath);
        }

        return "file://" + mediaPath + File.separator + filePath;
    }

    /**
     * Copies the asset into target in 8 KB chunks through buffered streams, truncating any file
     * already there. Errors are printed and rethrown so the caller can fail. Closing the buffered
     * output flushes its last bytes, so an error at close is also rethrown.
     */
    private static void copyStream(AssetFileDescriptor assetFd, File target) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];
            int count;

            inputStream = new BufferedInputStream(assetFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));

            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to an asset path under the fixed gallery folder, using
     * R.array.Gallery73122_photo_files. The position must be inside the array, or the lookup
     * throws ArrayIndexOutOfBoundsException. The grid builds its thumbnails from
     * R.array.Gallery73122_photo_index_files, so the two arrays must line up entry for entry.
     */
    private String assetPathFor(int position) {
        String [] photoFileNames = getResources().getStringArray(R.array.Gallery73122_photo_files);
        String assetFile = photoFileNames[position];
        if (assetFile != "") {
            return "Gallery73122/gallery_0/" + assetFile;
        } else {
            return "";
        }
    }

    /**
     * Read once when the class loads. It is static so the static nested holder can decide which
     * menu items to show, and every wallpaper path checks it first.
     */
    private static boolean wallpaperEnabled = !AppRestrictions.isRestricted();

    /**
     * No shown code changes this flag, so the share item is always offered.
     */
    private static boolean shareEnabled = true;

    /**
     * On GINGERBREAD and later, or when DeviceCompat.supportsStreamWallpaper() is true, the work
     * goes through setAsPhoto, which saves a copy and opens a chooser. Otherwise the asset stream
     * is handed straight to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceCompat.supportsStreamWallpaper()
                ) {
            setAsPhoto(position);
        } else {
            String assetPath = assetPathFor(position);
            if (assetPath == "") {
                return;
            }

            try {
                // Set before setStream so the receiver, which fires when the wallpaper changes,
                // sees it. Reset on failure so a later, unrelated change does not show the success
                // toast.
                wallpaperPending = true;
                // try-with-resources closes the asset stream even if setStream throws.
                try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                }

                Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                Analytics.logEvent("Photo", "Set as wallpaper");
            } catch (IOException wallpaperIoException) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves the asset to public storage, resolves its MediaStore content Uri, and offers it
     * through an ACTION_ATTACH_DATA chooser so the user can pick the app that applies it. If the
     * copy fails it shows the failure toast. If no Uri can be resolved it returns without a
     * message.
     */
    private void setAsPhoto(int position) {
        if (!wallpaperEnabled) return;
        String assetPath = assetPathFor(position);
        if (assetPath == "") {
            return;
        }

        // wallpaperEnabled is true here because of the early return above, so the copy is saved
        // under the wallpaper name.
        Uri savedUri = saveToGallery(position, wallpaperEnabled);
        if (savedUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = findMediaUri(this, new File(savedUri.getPath()));
        if (uri == null) return;
        Intent setAsPhotoIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        setAsPhotoIntent.setDataAndType(uri, "image/*");
        setAsPhotoIntent.putExtra("mimeType", "image/*");
        setAsPhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        Intent chooser = Intent.createChooser(setAsPhotoIntent, getString(R.string.set_as_chooser_title));
        // NEW_TASK lets the chooser start as its own task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Analytics.logEvent("Photo", "Set picture as", assetPath);
        Analytics.logEvent("Photo", "Set picture as");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException chooserException) {
            if (DeviceCompat.isChooserBlocked()) {
                DeviceCompat.showFallback(this);
            } else {
                try {
                    if (assetPath == "") {
                        return;
                    }

                    try {
                        wallpaperPending = true;
                        try (InputStream inputStream = getResources().getAssets().open(assetPath)) {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }

                        Analytics.logEvent("Photo", "Set as wallpaper", assetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException wallpaperIoException) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                } catch (NullPointerException ignored) {
                    // ignored
                }
            }
        }
    }

	/**
	 * Shared by all instances. Used only by isParentReachable.
	 */
	private static ParentNavigator parentNavigator = new ParentNavigator();

	/**
	 * -1 means not yet resolved. onCreate fills it in once.
	 */
	int colorTheme = -1;

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
  	ThumbnailAdapter adapter;

    private int savedPosition = -1;

    /**
     * Shared by both wallpaper stream paths and WallpaperChangeReceiver. True only while a change
     * this activity asked for has not yet been reported.
     */
    private boolean wallpaperPending = false;
                        
	/**
	 * The receiver is registered before the views are set up, and onDestroy unregisters it to
	 * balance this call.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (colorTheme == -1) {
        	colorTheme = NavigationHelper.resolveColorTheme(this);
        }

        setToolbarTitle(R.string.Gallery73122_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Sizes the thumbnails so a whole number of square cells fills the screen width. On a
            // 1000x1920 display, min(333, 640) = 333. Then 1000 / 333 = 3, which is below 3.003,
            // so spanCount becomes 4 and the cells are 1000 / 4 = 250. On 1080x1920, the cells
            // stay 360 with 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;

            // Integer division rounds down, so this comparison rounds the column count up whenever
            // the width is not an exact multiple of the cell size.
            if (spanCount < (((double) display.getWidth()) / thumbnailSize)) {
                spanCount++;
            }

            // Shrinks the cell to the width divided by the final column count, so the columns fill
            // the width (minus any integer remainder).
            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            switch(layoutMode) {
                case LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new ThumbnailAdapter(this, thumbnailSize, this);

            if (layoutMode == GRID_LAYOUT) {
                // Spacing is added only in grid mode. List mode has no gutters between cells.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        findViewById(R.id.contentAdLayout);
        AdManager.loadAd();

    }

    /**
     * Set in onCreate from the display width. Used as the GridLayoutManager column count.
     */
    private int spanCount;

    /**
     * GRID_LAYOUT, so the grid layout manager and spacing decoration are used.
     */
    private int layoutMode = GRID_LAYOUT;
  	private static final int LIST_LAYOUT = 0;
  	private static final int GRID_LAYOUT = 1;

  /**
   * 0 until onCreate computes it. The adapter and every holder receive the value from that moment.
   */
  private int thumbnailSize = 0;


  /**
   * Provides one square thumbnail per entry of R.array.Gallery73122_photo_index_files.
   * CaptionLoader either returns a ready drawable at once or takes a ThumbnailRequest that targets
   * the ImageView.
   */
  public static final class ThumbnailAdapter extends RecyclerView.Adapter {
    private CaptionLoader imageLoader = null;
    private final LayoutInflater inflater;
    int photoFilesArrayId = R.array.Gallery73122_photo_index_files;
    Resources resources;
    String [] photoFiles;
    private ItemClickListener listener;

      private int thumbnailSize;

      public ThumbnailAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
      this.inflater = LayoutInflater.from(context);
      this.imageLoader = CaptionLoader.from(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);

        this.thumbnailSize = thumbnailSize;
        this.listener = listener;
    }

  @Override public final int getItemCount() {
      return photoFiles.length;
    }

      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          ThumbnailHolder imageHolder = (ThumbnailHolder) holder;
          if (imageHolder == null) return;
          if (imageHolder.thumbnail == null) return;

          {
              // Uses the same folder prefix as assetPathFor, but names come from the index-files
              // array.
              String assetPath = "Gallery73122/gallery_0/" + photoFiles[position];
              ThumbnailRequest request = new ThumbnailRequest(imageHolder.thumbnail, assetPath);
              // The tag records which asset path the view is bound to. It is cleared only when the
              // drawable came back at once, and it is overwritten each time a recycled view is
              // bound again.
              imageHolder.thumbnail.setTag(assetPath);

              BitmapDrawable drawable = imageLoader.load(assetPath, request);

              if (drawable != null) {
                  imageHolder.thumbnail.setImageDrawable(drawable);
                  imageHolder.thumbnail.setTag(null);
              }
          }
      }

    /**
     * Each holder receives the same cell size and click listener that were fixed when the adapter
     * was built.
     */
    @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

        return new ThumbnailHolder(view, thumbnailSize, listener);
    }

    /**
     * Sends taps to the listener with the holder's adapter position. It registers a long-press
     * menu only when at least one of wallpaper or share is enabled.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;
        private ItemClickListener clickListener;
        public ThumbnailHolder(View v, int thumbnailSize,
                               ItemClickListener listener) {
            super(v);
            clickListener = listener;
            v.setOnClickListener(this);

            if (wallpaperEnabled || shareEnabled) {
                v.setOnCreateContextMenuListener(this);
            }

            thumbnail = v.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
        }

        @Override
        public final void onClick(View v) {
            if (clickListener != null) {
                final int position = getAdapterPosition();
                clickListener.onItemClick(position);
            }
        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // menu.add takes (groupId, itemId, order, title). The group id carries the action (1
            // for wallpaper, 3 for share), the item id carries the adapter position, and
            // onContextItemSelected reads both back. This local fills the order slot.
            int group = 0;
            int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);

            if (wallpaperEnabled) {
                menu.add(1, position, group, R.string.photo_context_menu_wallpaper);
            }

            if (shareEnabled) {
                menu.add(3, position, group, R.string.photo_context_menu_share);
            }

        }
    }}

    /**
     * Finds the detail activity by class name and passes the tapped position as "index_position".
     * CLEAR_TOP reuses an existing instance of it in the task. If the class cannot be found, the
     * tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class gridEntryClass = Class.forName("com.mivorio.dev518376.app530783.Gallery73122_Content");

            Intent i = new Intent(this, gridEntryClass);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityLauncher.launch(this, i);
        } catch (ClassNotFoundException e) {

        }
    }

	/**
	 * Repeats the ad load done at the end of onCreate.
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
	    findViewById(R.id.contentAdLayout);
        AdManager.loadAd();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery73122_activity_title);
    }

    /**
     * Fixed label used by the base activity's analytics.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id is the adapter position set in ThumbnailHolder.onCreateContextMenu, and the
     * group id selects the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // An item id of NO_POSITION means the holder had no adapter position, so there is no photo
        // to act on.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
    		case 1: {
				if (!wallpaperEnabled)
					return true;
				// The request code and position are kept in fields because the permission result
				// arrives later, carrying only the request code. Code 2 matches the case in
				// onRequestPermissionsResult.
				pendingAction = 2;
				pendingItemId = position;
			    if (ContextCompat.checkSelfPermission(this,
			              Manifest.permission.WRITE_EXTERNAL_STORAGE)
			              != PackageManager.PERMISSION_GRANTED) {
				    // Should we show an explanation?
				    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					    String message = getString(R.string.file_save_permission_request);
					    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int which) {
							    switch (which) {
								    case DialogInterface.BUTTON_POSITIVE:
									    ActivityCompat.requestPermissions(Gallery73122.this,
									              new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									              pendingAction);
									    break;
								    default:
									    break;
							    }
						    }
					    };
					    // The positive button asks for the permission and then waits for the
					    // callback. Cancel drops the action.
					    new AlertDialog.Builder(this)
					              .setMessage(message)
					              .setPositiveButton(android.R.string.ok, listener)
					              .setNegativeButton(android.R.string.cancel, listener)
					              .create()
					              .show();
				    } else {
					    ActivityCompat.requestPermissions(this,
					              new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
					              pendingAction);
				    }
			    } else {
			        // Permission is already granted, so the wallpaper is set at once.
			        setAsWallpaper(pendingItemId);
			    }
                return true;
            }
    		// Group 2 is consumed with no action. The shown menu adds only groups 1 and 3.
    		case 2:
    		{
                return true;
            }
    		case 3:
    		{
    			if (shareEnabled)
    			{
					Intent shareTask = (shareEnabled) ? new Intent(Intent.ACTION_SEND) : null;
    	                if (shareTask != null) {
                        // The type is always image/jpeg, whatever the asset's extension.
                        shareTask.setType("image/jpeg");

                        String assetPath = assetPathFor(position);
                        if (assetPath == "") {
                            return true;
                        }
                        // The receiving app reads the asset through the content provider whose
                        // authority is named in this Uri. No copy is written to storage.
                        shareTask.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev518376.app530783.provider.FileAssetProvider/".concat(assetPath)));

                        shareTask = Intent.createChooser(shareTask, getString(R.string.share_using));
                    }
					if (shareTask != null) { startActivity(shareTask); }
                }
    			return true;
            }
			default: return super.onContextItemSelected(item);
        }

    }

  	/**
  	 * Request code used for the storage permission request. It is set just before the request.
  	 */
  	int pendingAction;

  	/**
  	 * Position waiting for the permission result. onRequestPermissionsResult passes it to
  	 * setAsWallpaper.
  	 */
  	private int pendingItemId;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
                    
    /**
     * Balances the registerReceiver call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * The base activity uses these names for parent navigation.
     */
    @Override
    public String[] getParentClassNamesArray() {
        Resources res = getResources();
        return res.getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        // The ParentNavigator decides, using the key "material".
        return parentNavigator.isParentReachable(this, "material");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Empty grantResults, as when the request is cancelled, count as a denial. A denial leaves
        // the wallpaper unchanged and shows no message.
        switch (requestCode) {
            // storage permission requested before setting a wallpaper
	        case 2: {
		        if (grantResults.length > 0
		            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		            setAsWallpaper(pendingItemId);
		        }
		        return;
	        }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
