/*
 * Launches nabhas with native graphics, lets pending main-thread work finish, draws the window's
 * decor view into an ARGB_8888 bitmap of the same size and writes it as a PNG.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and saves a picture of its screen as target/nabhas.png.
 * Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        nabhas activity = Robolectric.buildActivity(nabhas.class).setup().get();
        // Half a second for work off the main thread, then idle runs what it posted meanwhile.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // PNG is lossless, so the quality 100 has no effect; the target folder must already exist
        // or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/nabhas.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
