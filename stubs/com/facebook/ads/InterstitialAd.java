// Stand-in for Facebook Audience Network's InterstitialAd: an ad service, no network. A load
// reports the ad loaded on the main thread; a show of a loaded ad reports it displayed and uses it
// up; destroy drops it.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {}

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Every load succeeds, whatever the placement id; onError is never called.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        listener.onInterstitialDisplayed(this);
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
