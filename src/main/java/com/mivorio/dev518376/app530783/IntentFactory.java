/*
 * Prepares uris before they go into intents. prepareUri passes the uri through unchanged whatever
 * the code, and toExternalUri lowercases the scheme.
 */
package com.mivorio.dev518376.app530783;

import android.net.Uri;

public final class IntentFactory {
    private IntentFactory() {
    }

    /**
     * The uri to hand to the intent. The code names the kind of target and is kept as it is.
     */
    public static Uri prepareUri(Uri uri, int code) {
        return uri;
    }

    /** The uri with its scheme in lower case, as other apps' intent filters expect it. */
    public static Uri toExternalUri(Uri uri) {
        // normalizeScheme returns the uri unchanged when it has no scheme.
        return uri.normalizeScheme();
    }
}
