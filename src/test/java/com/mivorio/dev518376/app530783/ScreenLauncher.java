/*
 * Builds every MAIN/LAUNCHER activity that the app's own package declares, running each through
 * its full lifecycle. It waits for background work to reach the main thread, prints the activity's
 * action bar title, and renders its decor view into a PNG under target/screens. settle is static
 * so that other tests, such as WallpaperAndShareTest, can use the same wait.
 */
package com.mivorio.dev518376.app530783;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host: each MAIN/LAUNCHER activity of the manifest, through Robolectric.
 * Prints each screen's title and writes a screenshot to target/screens/<Activity>.png. Run it
 * with: mvn test -Dtest=ScreenLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {
    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        // setPackage on the launcher intent limits this query to activities of the app under test.
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // The cast assumes every launcher activity extends MivorioActivity; any other activity
            // stops the run with a ClassCastException.
            MivorioActivity activity = (MivorioActivity) Robolectric.buildActivity(screen).setup().get();
            settle();
            System.out.println(screen.getSimpleName() + ": " + activity.getSupportActionBar().getTitle());
            View decor = activity.getWindow().getDecorView();
            // The size comes from the layout pass that setup() ran; a decor view laid out at zero
            // width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, screen.getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** Lets images loaded on Glide's threads arrive on the main looper. */
    static void settle() throws InterruptedException {
        // Forty rounds of 50 ms give background threads about two seconds in all; each idle runs
        // whatever they posted to the main looper in the meantime.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
