package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

/**
 * One ad slot of the config, eight comma-separated values in this order: daily shows limit, daily
 * clicks limit, startAt, interval, daily limit, provider name, ad unit id (for Unity
 * gameId#placementId) and the countdown delay in ms (0 for none). An empty slot gives zeros and
 * empty strings, so no ad.
 */
public class AdSlot {
    public long dailyShowLimit;
    public long dailyClickLimit;
    public long startAt;
    public long interval;
    public long dailyLimit;
    public String provider = "";
    public String adUnitId = "";
    public long delayMillis;

    public AdSlot(String slot) {
        String[] values = slot.split(",");
        // Fewer than eight values, as an empty string gives, keeps the zero and empty defaults;
        // values past the eighth are ignored.
        if (values.length < 8) return;
        // Each value is trimmed first; one that is not a whole number throws
        // NumberFormatException.
        dailyShowLimit = Long.parseLong(values[0].trim());
        dailyClickLimit = Long.parseLong(values[1].trim());
        startAt = Long.parseLong(values[2].trim());
        interval = Long.parseLong(values[3].trim());
        dailyLimit = Long.parseLong(values[4].trim());
        provider = values[5].trim();
        adUnitId = values[6].trim();
        delayMillis = Long.parseLong(values[7].trim());
    }
}
