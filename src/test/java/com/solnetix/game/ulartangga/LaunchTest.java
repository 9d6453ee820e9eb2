/*
 * Starts the app the way the launcher would, by resolving the package's launch intent to its
 * activity class. It then checks that the menu shows its three images and saves a picture of the
 * window using native graphics. Finally it checks that the ad flag turns on only once the full
 * minute has run.
 */
package com.solnetix.game.ulartangga;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start command: draws the launcher activity to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    /**
     * Shared with MenuTest; the intent's component names the launcher activity, which is loaded by
     * name and built with that same intent.
     */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void opensTheMenu() throws Exception {
        utMainActivity menu = (utMainActivity) launch();
        View root = menu.getWindow().getDecorView();
        for (int id : new int[] {R.id.imageMenu1, R.id.imageMenu2, R.id.imageHelp}) {
            assertTrue(menu.findViewById(id).isShown());
        }

        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The ad period runs a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // At 59 seconds the period has not ended; two more seconds take it past the minute.
        assertFalse(menu.adShown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(menu.adShown);
    }
}
