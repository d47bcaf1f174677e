/*
 * Turns links into actions. It can view a url in another app, build an sms intent, or start one of
 * this app's own activities from a mivorio link whose host names the class. openAppLink reports
 * any failure as false and throws nothing.
 */
package com.mivorio.dev518376.app530783;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Opens the url in another app; ActivityNotFoundException goes to the caller. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The intent for an sms or smsto link: smsto sends to the number, sms views it. */
    public static Intent createIntent(Uri uri, String scheme) {
        // Any scheme other than smsto, including null, gives ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Starts the screen of this app that mivorio://<Screen>/<page> names, asking for that page
     * when there is one. Returns false when there is no such screen.
     */
    public static boolean openAppLink(Activity activity, Uri uri) {
        Class<?> screen;
        try {
            screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
        } catch (ClassNotFoundException e) {
            return false;
        }
        // Only Activity subclasses are started this way. Any other class that loads is refused.
        if (!Activity.class.isAssignableFrom(screen)) {
            return false;
        }
        Intent intent = new Intent(activity, screen);
        String page = uri.getPath();
        if (page != null && page.length() > 1) {
            intent.putExtra("com.mivorio.dev518376.app530783.NAVIGATION_PAGE", page);
        }
        try {
            // An activity class that cannot be started throws ActivityNotFoundException here,
            // which is reported as false.
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
