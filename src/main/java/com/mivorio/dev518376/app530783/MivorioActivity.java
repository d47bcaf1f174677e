/*
 * Base activity for the app's screens. onCreate applies a detail theme overlay before the content
 * view is set, then shows the Up arrow when the subclass reports its parent reachable. Pressing Up
 * starts the first parent class with CLEAR_TOP and finishes this screen. ParentNavigator resolves
 * that parent from getParentClassNamesArray, giving subclasses a ready answer for
 * isParentReachable. Subclasses also supply the content, the analytics names, and the toolbar and
 * window-color switches.
 */
package com.mivorio.dev518376.app530783;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content, applies a detail screen's theme overrides and
 * offers Up to the parent screen when one is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * The parent is the first class named by the activity's getParentClassNamesArray(). It is
     * reachable when that class loads and is not the activity's own class.
     */
    public static class ParentNavigator {
        /**
         * The style argument is not read. Reachability depends only on the parent class.
         */
        public boolean isParentReachable(MivorioActivity activity, String style) {
            Class<?> parent = parentClass(activity);
            // A screen that names itself as its parent counts as unreachable, so Up would not
            // restart the same activity.
            return parent != null && parent != activity.getClass();
        }

        static Class<?> parentClass(MivorioActivity activity) {
            String[] classNames = activity.getParentClassNamesArray();
            if (classNames == null || classNames.length == 0) {
                return null;
            }
            try {
                // Passing false loads the class without running its static initializers. Only the
                // first name in the array counts.
                return Class.forName(classNames[0], false, activity.getClassLoader());
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    /**
     * Subclasses may return another overlay. It is used only when isDetailActivity is true.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * An empty hook that subclasses may override.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDetailActivity()) {
            // Applied before setContentView so the inflated views pick up the overridden
            // attributes. Force true lets the overlay replace values the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Without a support action bar, as when setContentView installs no toolbar, no Up arrow is
        // shown.
        if (actionBar != null && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleResId) {
        // Does nothing when there is no support action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // The parent is looked up again here from getParentClassNamesArray. A subclass's
            // isParentReachable must therefore answer yes only when that lookup finds a class.
            Intent intent = new Intent(this, ParentNavigator.parentClass(this));
            // CLEAR_TOP removes the screens above an existing parent in the task, so Up does not
            // stack another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // Finished so this screen leaves the back stack even when no parent instance was below
            // it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
