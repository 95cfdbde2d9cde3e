package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.app.WallpaperManager;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Test-side stand-in for the platform's wallpaper service: keeps the bytes it is handed. Robolectric's
 * own WallpaperManager shadow fails on SDK 35.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceShadow {
    /**
     * Static so the test can read it; the resetter clears it between tests.
     */
    static byte[] wallpaper;

    @Resetter
    public static void reset() {
        wallpaper = null;
    }

    @Implementation
    protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
        wallpaper = data.readAllBytes();
        // Returns wallpaper id 1; the platform gives 0 on failure.
        return 1;
    }
}
