/*
 * Small checks and conversions for uris: whether a uri is an app link or a web link, a readable
 * form of a link, and a tel: uri for the dialer.
 */
package com.mivorio.dev518376.app530783;

import android.net.Uri;

public final class UrlChecks {
    private UrlChecks() {
    }

    /** A link to a screen of this app: mivorio://<Screen>/<page>. */
    public static boolean isAppLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static boolean isWebLink(Uri uri) {
        // Also case-sensitive: only lowercase http and https match.
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    /** The link as a person reads it, with its escapes decoded. */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** A web address without its scheme, e.g. "example.org/a" for "https://example.org/a". */
    public static String formatForDisplay(String url) {
        return url.replaceFirst("^https?://", "");
    }

    /** The tel: uri of the number, which the dialer takes. */
    public static Uri toDialUri(Uri uri) {
        // Keeps the scheme-specific part, decoded and then encoded again by fromParts. For
        // example, sms:123 or smsto:123 gives tel:123.
        return Uri.fromParts("tel", uri.getSchemeSpecificPart(), null);
    }
}
