/*
 * Base for the Robolectric tests: before each test it makes AsyncTask work run on the calling
 * thread and opens the "broader" preferences holding the app's settings. launch builds and sets up
 * nabhas, then idles the main looper so posted work finishes; setting reads a stored string, empty
 * when absent; wallpaper reads one listed image's raw bytes.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.content.SharedPreferences;
import android.content.res.Resources;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Launches nabhas as the launcher does, with decodes run in line, and reads its settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    SharedPreferences prefs;

    @Before
    public void runDecodesInLine() {
        // Runnable::run executes each task at once on the caller, so decodes finish inside the
        // call that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("broader", 0);
    }

    ActivityController<nabhas> launch() {
        ActivityController<nabhas> controller = Robolectric.buildActivity(nabhas.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    String setting(String key) {
        return prefs.getString(key, "");
    }

    /** The bytes of wallpaper number position of the array east. */
    byte[] wallpaper(int position) throws IOException {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String name = resources.getStringArray(R.array.east)[position];
        // The resource type comes from the needing setting, so a launch must have stored it first.
        int id = resources.getIdentifier(name, setting("needing"), RuntimeEnvironment.getApplication().getPackageName());
        return resources.openRawResource(id).readAllBytes();
    }
}
