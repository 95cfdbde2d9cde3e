/*
 * Plain holder of public mutable fields, four numbers and thirteen strings, with no methods,
 * validation or defaults beyond Java's zero and null, so any reader or writer must agree on what
 * each field holds.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

public class Config {
    public long advised;
    public String brought;
    public String classy;
    public String drafting11;
    public String drafting12;
    public String drafting21;
    public String drafting22;
    public String drafting31;
    public String drafting32;
    public String drafting41;
    public String drafting42;
    public String inherently;
    public long merry;
    public long pressing;
    public long profile;
    public String pugal;
    public long slideshow;
}
