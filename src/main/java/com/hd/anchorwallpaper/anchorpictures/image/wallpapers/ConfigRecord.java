package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

/**
 * The config record kept at the database path: the config's version (practicing) and the config
 * (violates).
 */
public class ConfigRecord {
    /**
     * Both fields are mapped by name from the stored record, so names must match.
     */
    public long practicing;
    public Config violates;
}
