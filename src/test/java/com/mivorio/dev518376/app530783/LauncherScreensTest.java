/*
 * Starts each launcher screen through Robolectric and checks that its support action bar shows the
 * screen's title.
 */
package com.mivorio.dev518376.app530783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreensTest {
    @Test
    public void eachLauncherScreenStartsWithItsTitle() {
        // setup runs creation through resume, so the title is read after the screen has finished
        // starting.
        Gallery73122 gallery = Robolectric.buildActivity(Gallery73122.class).setup().get();
        assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
        // The second launcher screen gets the same check.
        Website646132 website = Robolectric.buildActivity(Website646132.class).setup().get();
        assertEquals("Website", website.getSupportActionBar().getTitle());
    }
}
