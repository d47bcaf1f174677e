/*
 * Shows web content in a WebView on a toolbar screen with a refresh menu item. onCreate configures
 * the view, attaches ChromeClient for database quotas and geolocation prompts and PageClient for
 * navigation, then loads an asset page named by the launching intent, a saved state, or a URL from
 * resources. PageClient hands non-web schemes to other apps, tracks currentUrl and lastUrl, and
 * shows a retry dialog when the current page fails. Lifecycle methods pause and resume the WebView
 * and cookie syncing, save its state, and finish pending geolocation requests from permission
 * results.
 */
package com.mivorio.dev518376.app530783;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class Website646132
  extends MivorioActivity
{
  
  /**
   * Answers WebView requests for more database storage and for geolocation access on behalf of the
   * activity.
   */
  private final class ChromeClient
    extends WebChromeClient
  {
    private ChromeClient() {}
    
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater)
    {
      // Grants twice the estimated size, e.g. 6 MB for an estimated 3 MB database; the current and
      // total quotas are not consulted.
      quotaUpdater.updateQuota(2L * estimatedDatabaseSize);
    }
    
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
    {
      if (Website646132.this.geolocationEnabled)
      {
        // Both permissions must already be granted to answer at once. The last argument, false,
        // means WebView does not retain the answer.
        if ((ContextCompat.checkSelfPermission(Website646132.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(Website646132.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
          callback.invoke(origin, true, false);
          return;
        }
        // remember the request until the permission result arrives
        Website646132.this.pendingCallback = callback;
        Website646132.this.pendingOrigin = origin;
        // When neither permission needs a rationale, the system dialog is requested directly with
        // request code 1, which onRequestPermissionsResult matches.
        if ((!ActivityCompat.shouldShowRequestPermissionRationale(Website646132.this, Manifest.permission.ACCESS_FINE_LOCATION)) && (!ActivityCompat.shouldShowRequestPermissionRationale(Website646132.this, Manifest.permission.ACCESS_COARSE_LOCATION)))
        {
          ActivityCompat.requestPermissions(Website646132.this, Website646132.locationPermissions, 1);
          return;
        }
        // Otherwise an explanatory dialog runs first; its buttons and its cancel path all answer
        // through the pending callback stored above.
        String message = Website646132.this.getString(R.string.location_permission_request);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            switch (which)
            {
            // BUTTON_NEGATIVE denies the page. BUTTON_POSITIVE asks the system, and the answer
            // then arrives in onRequestPermissionsResult.
            case DialogInterface.BUTTON_NEGATIVE: 
              Website646132.this.pendingCallback.invoke(Website646132.this.pendingOrigin, false, false);
              break;
            case DialogInterface.BUTTON_POSITIVE: 
              ActivityCompat.requestPermissions(Website646132.this, Website646132.locationPermissions, 1);
              return;
            default: 
              break;
            }
          }
        };
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {
          public void onCancel(DialogInterface dialog)
          {
            // Dismissing the dialog without pressing a button denies the origin.
            Website646132.this.pendingCallback.invoke(Website646132.this.pendingOrigin, false, false);
          }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(Website646132.this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener);
        // the cancel listener is set on the builder
        builder.setOnCancelListener(cancelListener);
        builder.create().show();
        return;
      }
      // With geolocation off, the origin is denied without asking and the answer is not retained.
      callback.invoke(origin, false, false);
    }
  }
  
  /**
   * Decides how each navigation is handled and reacts to page start, finish, load errors and a
   * lost renderer.
   */
  private final class PageClient
    extends WebViewClient
  {
    /**
     * Most recent URL that handleUrl or a launcher accepted; replayed when navigation reaches
     * about:blank.
     */
    String lastUrl = "";
    
    private PageClient() {}
    
    // Blanks the page and offers a retry when the current page failed to load
    private void showErrorDialog(final WebView view, String failingUrl)
    {
      // Failures of subresources or other pages are ignored; only a failure of the page recorded
      // in onPageStarted blanks the view.
      if ((Website646132.this.currentUrl != null) && (Website646132.this.currentUrl.equals(failingUrl)))
      {
        view.loadUrl("about:blank");
        // The blank page loads even while paused, but the dialog is skipped unless the activity is
        // in the foreground and not finishing.
        if ((Website646132.this.resumed) && (!Website646132.this.isFinishing()))
        {
          AlertDialog.Builder builder = new AlertDialog.Builder(Website646132.this);
          builder.setTitle("No Internet connection");
          builder.setMessage("Please check your connection and try again.");
          builder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              // currentUrl still holds the failed page because onPageStarted does not record
              // about:blank.
              if (Website646132.this.currentUrl != null) {
                view.loadUrl(Website646132.this.currentUrl);
              }
            }
          });
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
          {
            public void onClick(DialogInterface dialog, int which)
            {
              dialog.dismiss();
            }
          });
          builder.create().show();
        }
      }
    }
    
    /**
     * Records the URI as lastUrl even when no app can take it, then reports whether the launch
     * succeeded; FeatureFlags builds the intent from the URI and scheme.
     */
    private boolean startExternalIntent(Uri uri, String scheme)
    {
      this.lastUrl = uri.toString();
      try
      {
        Intent intent = FeatureFlags.createIntent(uri, scheme);
        Website646132.this.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        Toast.makeText(Website646132.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        return false;
      }
    }
    
    /**
     * Returns true when the navigation is consumed here (handed to another app, reported in a
     * toast, or redirected) and false when the WebView should load it itself. Checks run in order:
     * app links, tel, sms when external schemes are off, mailto, geo, market, vnd.youtube, the
     * external-scheme path, the asset root, about:blank, and finally ordinary loading.
     */
    private boolean handleUrl(WebView view, Uri uri)
    {
      String scheme = uri.getScheme();
      String url = uri.toString();
      if (UrlChecks.isAppLink(uri))
      {
        if (!FeatureFlags.openAppLink(Website646132.this, uri)) {
          Toast.makeText(Website646132.this.getApplicationContext(), Website646132.this.getString(R.string.failed_to_open_url, UrlChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
        }
        this.lastUrl = uri.toString();
        return true;
      }
      if ("tel".equals(scheme))
      {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        launchIntent(Intent.ACTION_DIAL, IntentFactory.prepareUri(UrlChecks.toDialUri(uri), 5432), R.string.dialer_not_available);
        return true;
      }
      // sms links take this route only when external schemes are off; otherwise they reach the
      // external-scheme path below.
      if ((!Website646132.this.useExternalSchemes) && (("sms".equals(scheme)) || ("smsto".equals(scheme))))
      {
        startExternalIntent(IntentFactory.prepareUri(uri, 5432), scheme);
        return true;
      }
      if ("mailto".equals(scheme))
      {
        launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_email_clients_configured);
        return true;
      }
      if ("geo".equals(scheme))
      {
        launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5418), R.string.no_app_found_to_open_map_location);
        return true;
      }
      if ("market".equals(scheme))
      {
        launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5432), R.string.no_app_found_to_open_market_link);
        return true;
      }
      if ("vnd.youtube".equals(scheme))
      {
        launchIntent(Intent.ACTION_VIEW, IntentFactory.prepareUri(uri, 5383), R.string.no_app_found_to_open_url);
        return true;
      }
      // With external schemes on, web links stay in the WebView and any other scheme is converted
      // by IntentFactory and opened outside the app.
      if (Website646132.this.useExternalSchemes)
      {
        String externalUrl = null;
        Uri externalUri = null;
        attempt:
        {
          try
          {
            if (UrlChecks.isWebLink(uri))
            {
              this.lastUrl = url;
              return false;
            }
            externalUri = IntentFactory.toExternalUri(uri);
            externalUrl = externalUri.toString();
          }
          catch (Exception e)
          {
            // A conversion failure skips the opening attempt and goes to the failure toasts below,
            // with externalUri possibly still null.
            break attempt;
          }
          try
          {
            try
            {
              // A missing app shows a toast but still counts as handled; any other exception falls
              // through to the failure toasts.
              FeatureFlags.openUrl(view.getContext(), externalUrl);
            }
            catch (ActivityNotFoundException e)
            {
              Toast.makeText(Website646132.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
            this.lastUrl = externalUrl;
            return true;
          }
          catch (Exception e) {}
        }
        // the link could not be opened outside the app
        if (UrlChecks.isWebLink(uri))
        {
          // Every branch below returns true, so the WebView never loads a link that reaches this
          // point.
          Toast.makeText(Website646132.this.getApplicationContext(), Website646132.this.getString(R.string.failed_to_open_url, UrlChecks.formatForDisplay(UrlChecks.getDisplayUrl(uri))), Toast.LENGTH_SHORT).show();
        }
        else if (externalUri != null)
        {
          Toast.makeText(Website646132.this.getApplicationContext(), Website646132.this.getString(R.string.failed_to_open_url, UrlChecks.getDisplayUrl(externalUri)), Toast.LENGTH_SHORT).show();
          this.lastUrl = externalUrl;
          return true;
        }
        else
        {
          Toast.makeText(Website646132.this.getApplicationContext(), Website646132.this.getString(R.string.failed_to_open_url, UrlChecks.getDisplayUrl(uri)), Toast.LENGTH_SHORT).show();
        }
        this.lastUrl = url;
        return true;
      }
      // The asset root loads normally and leaves lastUrl unchanged.
      if ("file:///android_asset/webkit/".equals(url)) {
        return false;
      }
      if ("about:blank".equalsIgnoreCase(url))
      {
        // returning to a blank page: handle the previous link again
        Uri previousUri = Uri.parse(this.lastUrl);
        boolean special = false;
        if (previousUri != null)
        {
          String previousScheme = previousUri.getScheme();
          // A previous link with one of these schemes is dispatched again rather than loaded, e.g.
          // a previous tel link reopens the dialer.
          if (("mivorio".equals(previousScheme)) || ("tel".equals(previousScheme)) || ("mailto".equals(previousScheme)) || ("geo".equals(previousScheme)) || ("market".equals(previousScheme)) || ("vnd.youtube".equals(previousScheme)) || ("sms".equals(previousScheme)) || ("smsto".equals(previousScheme))) {
            special = true;
          }
        }
        if (special) {
          handleUrl(view, previousUri);
        } else {
          // Any other previous link is loaded again in place of the blank page.
          view.loadUrl(this.lastUrl);
        }
        return true;
      }
      this.lastUrl = url;
      return false;
    }
    
    /**
     * Builds a plain intent from the action and URI; an errorMessageId of 0 suppresses the failure
     * toast.
     */
    private boolean launchIntent(String action, Uri uri, int errorMessageId)
    {
      this.lastUrl = uri.toString();
      try
      {
        Intent intent = new Intent(action, uri);
        Website646132.this.startActivity(intent);
        return true;
      }
      catch (Exception e)
      {
        if (errorMessageId != 0) {
          Toast.makeText(Website646132.this.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
        }
        return false;
      }
    }
    
    public void onLoadResource(WebView view, String url) {}
    
    public void onPageFinished(WebView view, String url)
    {
      // Clears the loading flag set in onPageStarted and collapses the refresh action view that
      // updateRefreshItem expanded.
      Website646132.this.loading = false;
      if (Website646132.this.refreshItem != null) {
        MenuItemCompat.collapseActionView(Website646132.this.refreshItem);
      }
      CookieSyncManager.getInstance().sync();
      // Clearing history once about:blank finishes keeps the back key from stepping onto pages
      // loaded before it.
      if (url.equals("about:blank")) {
        view.clearHistory();
      }
    }
    
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      // about:blank is skipped so that currentUrl keeps the real page for refresh and retry.
      if (!url.equals("about:blank")) {
        Website646132.this.currentUrl = url;
      }
      Website646132.this.loading = true;
      Website646132.this.updateRefreshItem();
    }
    
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      showErrorDialog(view, failingUrl);
    }
    
    @TargetApi(Build.VERSION_CODES.N)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
    {
      String url = request.getUrl().toString();
      showErrorDialog(view, url);
    }
    
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
    {
      // The view is destroyed and dropped so the null checks in the key, menu, lifecycle and save
      // handlers skip it; returning true tells WebView the loss was handled.
      if (Website646132.this.webView != null)
      {
        Website646132.this.webView.destroy();
        Website646132.this.webView = null;
      }
      return true;
    }
    
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
      return super.shouldInterceptRequest(view, url);
    }
    
    /**
     * API 24 and later call this overload; the string overload below serves older versions.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
      return handleUrl(view, request.getUrl());
    }
    
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Null or empty URLs are consumed without loading and recorded as lastUrl.
      if ((url != null) && (!url.equals(""))) {
        return handleUrl(view, Uri.parse(url));
      }
      this.lastUrl = url;
      return true;
    }
  }
  
  /**
   * -1 until onCreate resolves it through NavigationHelper.
   */
  int navigationId = -1;
  
  MenuItem refreshItem;
  WebView webView;
  
  private int pendingId = -1;
  
  private String currentUrl;
  private boolean resumed;
  /**
   * Selects the external-scheme path in handleUrl, where web links stay in the view and other
   * schemes are converted.
   */
  private boolean useExternalSchemes = false;
  private boolean loading = false;
  private boolean geolocationEnabled = false;
  /**
   * Applied to every zoom and viewport setting in onCreate.
   */
  private boolean zoomEnabled = true;
  /**
   * Geolocation request waiting for a permission answer; cleared with pendingOrigin once
   * onRequestPermissionsResult answers it.
   */
  private GeolocationPermissions.Callback pendingCallback = null;
  private String pendingOrigin = null;
  /**
   * Requested together under request code 1.
   */
  private static String[] locationPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
  
  private static ParentNavigator parentNavigator = new ParentNavigator();
  
  // Calls a parameterless WebView method by name, ignoring failures
  private void invokeWebViewMethod(String methodName)
  {
    if (this.webView != null) {
      try
      {
        // getMethod finds only public methods with no parameters.
        WebView.class.getMethod(methodName).invoke(this.webView);
      }
      catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {}
    }
  }
  
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Website646132_activity_title);
  }
  
  protected String getActivityTypeForAnalytics()
  {
    return "Website";
  }
  
  protected boolean getHandleCustomWindowColor()
  {
    return false;
  }
  
  public String[] getParentClassNamesArray()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  protected boolean isDetailActivity()
  {
    return false;
  }
  
  protected boolean isParentReachable()
  {
    return parentNavigator.isParentReachable(this, "material");
  }
  
  protected boolean isToolbarEnabled()
  {
    return true;
  }
  
  public void onBackPressed()
  {
    super.onBackPressed();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Kept when already set; otherwise resolved once from NavigationHelper.
    if (this.navigationId == -1) {
      this.navigationId = NavigationHelper.getNavigationId(this);
    }
    setToolbarTitle(R.string.Website646132_activity_title);
    // The sync manager must exist before onResume calls startSync and onPageFinished calls sync.
    CookieSyncManager.createInstance(this);
    this.webView = findViewById(R.id.webView1);
    this.webView.setWebChromeClient(new ChromeClient());
    if (this.geolocationEnabled) {
      this.webView.getSettings().setGeolocationEnabled(true);
    }
    this.webView.setWebViewClient(new PageClient());
    this.webView.getSettings().setJavaScriptEnabled(true);
    this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    this.webView.getSettings().setLightTouchEnabled(true);
    this.webView.getSettings().setDatabaseEnabled(true);
    this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    this.webView.getSettings().setDomStorageEnabled(true);
    CookieManager.getInstance().setAcceptCookie(true);
    CookieManager.setAcceptFileSchemeCookies(true);
    // Mixed content mode and per-view third-party cookie control exist from API 21, so both are
    // set only there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
    }
    // setPluginState exists from API 8, the first level above ECLAIR_MR1.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
      this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }
    // Zoom gestures follow zoomEnabled while the on-screen zoom buttons stay hidden.
    this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
    this.webView.getSettings().setDisplayZoomControls(false);
    this.webView.getSettings().setSupportZoom(this.zoomEnabled);
    this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
    this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
    // Downloads go to an app registered for the MIME type; if none exists, the URL is opened
    // through FeatureFlags instead.
    DownloadListener downloadListener = new DownloadListener()
    {
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
      {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), mimeType);
        try
        {
          Website646132.this.startActivity(intent);
          return;
        }
        catch (ActivityNotFoundException e)
        {
          FeatureFlags.openUrl(Website646132.this.webView.getContext(), url);
        }
      }
    };
    this.webView.setDownloadListener(downloadListener);
    Intent intent = getIntent();
    String page = "";
    if (intent != null) {
      page = intent.getStringExtra("com.mivorio.dev518376.app530783.NAVIGATION_PAGE");
    }
    // Without a page extra, saved state is restored in preference to the default URL from
    // resources.
    if ((page == null) || (page.equals("")))
    {
      if (savedInstanceState != null) {
        this.webView.restoreState(savedInstanceState);
      } else {
        this.webView.loadUrl(getString(R.string.Website646132_webview_content));
      }
    }
    else {
      String pageUrl = "file:///android_asset/Website646132" + page;
      if (isInsidePageFolder(pageUrl)) {
        this.webView.loadUrl(pageUrl);
      } else {
        this.webView.loadUrl(getString(R.string.Website646132_webview_content));
      }
    }
  }
  
  // Checks that a page url resolves to a file inside the activity's asset folder
  private static boolean isInsidePageFolder(String url)
  {
    Uri uri = Uri.parse(url);
    if ((!"file".equals(uri.getScheme())) || ((uri.getAuthority() != null) && (!uri.getAuthority().equals("")))) {
      return false;
    }
    List<String> segments = uri.getPathSegments();
    // A page without a leading slash fuses into the folder name, e.g. Website646132x, and fails
    // this segment check.
    if ((segments.size() < 2) || (!"android_asset".equals(segments.get(0))) || (!"Website646132".equals(segments.get(1)))) {
      return false;
    }
    // Any ".." segment or backslash is refused, so a path like /../other.html cannot leave the
    // folder.
    for (String segment : segments) {
      if ((segment.equals("..")) || (segment.contains("\\"))) {
        return false;
      }
    }
    return true;
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.webview_options_menu, menu);
    
    // If a page started before the menu existed, updateRefreshItem found no item then, so the
    // action view is expanded now.
    this.refreshItem = menu.findItem(R.id.refresh);
    if (this.loading) {
      updateRefreshItem();
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  public void onDelayedAdLoad()
  {
    super.onDelayedAdLoad();
  }
  
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back steps through WebView history first and leaves the screen only when there is none
    // left.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView != null) && (this.webView.canGoBack()))
    {
      this.webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    if (itemId != R.id.refresh) {
      return super.onOptionsItemSelected(item);
    }
    if (webView != null)
    {
      // currentUrl excludes about:blank, so refresh recovers a page replaced by the error blank;
      // reload is the fallback when no page has started.
      if (this.currentUrl != null) {
        this.webView.loadUrl(this.currentUrl);
      } else {
        this.webView.reload();
      }
    }
    return true;
  }
  
  public void onPause()
  {
    super.onPause();
    invokeWebViewMethod("onPause");
    // Cookie syncing stops while paused and restarts in onResume; resumed gates the error dialog
    // in showErrorDialog.
    CookieSyncManager.getInstance().stopSync();
    this.resumed = false;
  }
  
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // Other request codes, or a result with no pending geolocation request, go to the superclass.
    if ((requestCode != 1) || (this.pendingCallback == null) || (this.pendingOrigin == null))
    {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      return;
    }
    // granted only if every requested permission was granted
    boolean granted = grantResults.length > 0;
    // An empty result array counts as denied.
    for (int result : grantResults) {
      if (result != PackageManager.PERMISSION_GRANTED)
      {
        granted = false;
        break;
      }
    }
    this.pendingCallback.invoke(this.pendingOrigin, granted, false);
    // Clearing both fields makes a repeated result fall through to the superclass instead of
    // answering twice.
    this.pendingCallback = null;
    this.pendingOrigin = null;
  }
  
  public void onResume()
  {
    super.onResume();
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    this.resumed = true;
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (this.webView != null) {
      // The WebView's back-forward list goes into the bundle that onCreate restores when no page
      // extra is given.
      this.webView.saveState(outState);
    }
  }
  
  public void onStart()
  {
    super.onStart();
  }
  
  public void onStop()
  {
    super.onStop();
  }
  
  protected void setContentView()
  {
    setContentView(R.layout.webview_main);
  }
  
  /**
   * Shows the refresh item's action view while a page loads; onPageFinished collapses it.
   */
  protected final void updateRefreshItem()
  {
    if (this.refreshItem != null) {
      MenuItemCompat.expandActionView(this.refreshItem);
    }
  }
}
