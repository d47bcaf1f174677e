/*
 * Finds an activity's position in the top-level screen list by its class name, and reads the
 * primary color of an activity's theme.
 */
package com.mivorio.dev518376.app530783;

import android.app.Activity;
import android.util.TypedValue;

import java.util.Arrays;

public final class NavigationHelper {
    private NavigationHelper() {
    }

    /**
     * The activity's position among the top-level screens of R.array.activity_000_classes, or -1.
     */
    public static int getNavigationId(Activity activity) {
        String[] classNames = activity.getResources().getStringArray(R.array.activity_000_classes);
        // Matches the full class name exactly. A screen that is not listed gives -1.
        return Arrays.asList(classNames).indexOf(activity.getClass().getName());
    }

    /**
     * The colorPrimary of the activity's theme.
     */
    public static int resolveColorTheme(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // With resolveRefs true a color resource reference is followed, so data holds the color
        // value itself.
        return value.data;
    }
}
