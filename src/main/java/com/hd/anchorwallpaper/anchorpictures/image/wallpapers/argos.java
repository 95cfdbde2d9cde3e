package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

/**
 * Holds one long value together with an exceed record.
 */
public class argos {
    public long practicing;
    public exceed violates;
}
