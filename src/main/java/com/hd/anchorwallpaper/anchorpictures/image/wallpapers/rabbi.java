package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

/**
 * One ad slot of the config, eight comma-separated values in this order: daily shows limit, daily
 * clicks limit, startAt, interval, daily limit, provider name, ad unit id (for Unity
 * gameId#placementId) and the countdown delay in ms (0 for none). An empty slot gives zeros and
 * empty strings, so no ad.
 */
public class rabbi {
    public long shall;
    public long fleece;
    public long ratul;
    public long previous;
    public long ezra;
    public String schultz = "";
    public String brit = "";
    public long subinay;

    public rabbi(String slot) {
        String[] values = slot.split(",");
        if (values.length < 8) return;
        shall = Long.parseLong(values[0].trim());
        fleece = Long.parseLong(values[1].trim());
        ratul = Long.parseLong(values[2].trim());
        previous = Long.parseLong(values[3].trim());
        ezra = Long.parseLong(values[4].trim());
        schultz = values[5].trim();
        brit = values[6].trim();
        subinay = Long.parseLong(values[7].trim());
    }
}
