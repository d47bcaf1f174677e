/*
 * Tests for the in-app web screen (Website646132). They cover how it picks its first page from an
 * intent extra and how its WebViewClient turns tel, smsto, geo, mailto and mivorio links into
 * intents or toasts. They also check the refresh item during loads, the error dialog and retry,
 * and the Back key, downloads, geolocation, storage quota and loss of the render process. open
 * builds the activity and idles the main looper so that any posted page load has run before a test
 * inspects the web view.
 */
package com.mivorio.dev518376.app530783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {
    /**
     * Page URLs are expected to resolve inside this asset folder.
     */
    private static final String PAGES = "file:///android_asset/Website646132/";
    /**
     * The same extra is read at start and set by the activity itself when a mivorio link targets
     * this screen.
     */
    private static final String PAGE_EXTRA = "com.mivorio.dev518376.app530783.NAVIGATION_PAGE";

    /**
     * Passing a null page leaves the start page to the activity.
     */
    private static Website646132 open(String page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Website646132.class).putExtra(PAGE_EXTRA, page);
        Website646132 website = Robolectric.buildActivity(Website646132.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return website;
    }

    private static String loaded(Website646132 website) {
        return shadowOf(website.webView).getLastLoadedUrl();
    }

    private static WebViewClient client(Website646132 website) {
        return shadowOf(website.webView).getWebViewClient();
    }

    /**
     * Asserts that the client handles the URL itself, then returns the intent it started, or null
     * when it started none.
     */
    private static Intent follow(Website646132 website, String url) {
        assertTrue(client(website).shouldOverrideUrlLoading(website.webView, url));
        return shadowOf(website).getNextStartedActivity();
    }

    @Test
    public void opensOnItsStartPageOrOnAnAskedPageInsideItsFolder() {
        assertEquals(PAGES + "index.html", loaded(open(null)));
        assertEquals(PAGES + "page2.html", loaded(open("/page2.html")));
        // A page that climbs out of the folder with ".." is refused, and the start page loads
        // instead.
        assertEquals(PAGES + "index.html", loaded(open("/../x")));
    }

    @Test
    public void linksGoToTheirApps() {
        Website646132 website = open(null);
        Intent dial = follow(website, "tel:+15550100");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+15550100", dial.getData().getSchemeSpecificPart());
        // about:blank replays the last link
        assertEquals(Intent.ACTION_DIAL, follow(website, "about:blank").getAction());
        assertEquals(Intent.ACTION_SENDTO, follow(website, "smsto:+15550100").getAction());
        Intent map = follow(website, "geo:0,0?q=Main+Street");
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
        // Returning false leaves ordinary web links to the WebView.
        assertFalse(client(website).shouldOverrideUrlLoading(website.webView, "https://example.org/"));
    }

    @Test
    public void appLinksOpenTheirScreenOrSayTheyCannot() {
        Website646132 website = open(null);
        // The host of a mivorio link names the screen to start, and any path is passed on as the
        // page extra.
        assertEquals(Gallery73122.class.getName(), follow(website, "mivorio://Gallery73122").getComponent().getClassName());
        Intent page = follow(website, "mivorio://Website646132/page2.html");
        assertEquals(Website646132.class.getName(), page.getComponent().getClassName());
        assertEquals("/page2.html", page.getStringExtra(PAGE_EXTRA));
        // An unknown host starts nothing and shows the failure toast.
        assertNull(follow(website, "mivorio://Nowhere"));
        assertEquals("Failed to open mivorio://Nowhere", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMailLinkWithNoMailAppShowsItsToast() {
        // checkActivities(true) makes the mailto intent fail because nothing resolves it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(follow(open(null), "mailto:hello@example.org"));
        assertEquals("No email clients configured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshShowsProgressWhileLoadingAndReloadsTheCurrentPage() {
        Website646132 website = open(null);
        client(website).onPageStarted(website.webView, PAGES + "page2.html", null);
        // The refresh item's action view is expanded from page start until page finish.
        assertTrue(website.refreshItem.isActionViewExpanded());
        client(website).onPageFinished(website.webView, PAGES + "page2.html");
        assertFalse(website.refreshItem.isActionViewExpanded());
        // Loading about:blank directly does not change what refresh reloads: it must reload
        // page2.html, the page the client last saw start.
        website.webView.loadUrl("about:blank");
        assertTrue(shadowOf(website).clickMenuItem(R.id.refresh));
        assertEquals(PAGES + "page2.html", loaded(website));
    }

    @Test
    public void aFailedPageShowsTheDialogAndRetryLoadsItAgain() {
        Website646132 website = open(null);
        String start = PAGES + "index.html";
        client(website).onPageStarted(website.webView, start, null);
        // An error for a URL other than the page being loaded, such as one of its images, must not
        // show a dialog.
        client(website).onReceivedError(website.webView, -2, "image failed", "https://example.org/a.png");
        assertNull(ShadowDialog.getLatestDialog());

        client(website).onReceivedError(website.webView, -2, "page failed", start);
        // An error for the page itself replaces it with about:blank before the dialog appears.
        assertEquals("about:blank", loaded(website));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(start, loaded(website));
    }

    @Test
    public void backDownloadsLocationQuotaAndADeadRenderer() {
        Website646132 website = open(null);
        WebView webView = website.webView;
        shadowOf(webView).setCanGoBack(true);
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // With history to go back to, Back moves the web view back once instead of leaving the
        // screen.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // A download opens an activity whose intent carries the file's mime type.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.org/a.pdf", "", "", "application/pdf", 1);
        assertEquals("application/pdf", shadowOf(website).getNextStartedActivity().getType());

        // The flag starts true, so the assertion below shows the callback was actually given
        // false.
        final boolean[] allowed = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
        final long[] quota = {0};
        // With a current quota of 0 and an estimated size of 5000000, the expected new quota is
        // 10000000, twice the estimated size.
        shadowOf(webView).getWebChromeClient().onExceededDatabaseQuota("", "", 0, 5000000, 0, newQuota -> quota[0] = newQuota);
        assertEquals(10000000, quota[0]);

        // The activity is expected to claim the crash, destroy the view and clear its field; the
        // local webView keeps the old view so the destroy call can still be checked.
        assertTrue(client(website).onRenderProcessGone(webView, null));
        assertNull(website.webView);
        assertTrue(shadowOf(webView).wasDestroyCalled());
        // with no web view left, Back leaves the screen
        assertTrue(website.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
