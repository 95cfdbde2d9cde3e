// Stand-in for Unity Ads: an ad service, no network. initialize makes ready, on the main thread,
// the placements that isReady was asked about since the last initialize; a show of a ready
// placement starts and finishes with COMPLETED, reported to the listener that made it ready.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }
    /**
     * Empty here, unlike Unity Ads.
     */
    public enum UnityAdsError {}

    private static final Set<String> asked = new HashSet<>();
    private static final Map<String, IUnityAdsListener> ready = new HashMap<>();

    public static boolean isReady(String placementId) {
        asked.add(placementId);
        return ready.containsKey(placementId);
    }

    /**
     * gameId and testMode are ignored here.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        Set<String> placements = new HashSet<>(asked);
        asked.clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String placementId : placements) {
                ready.put(placementId, listener);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        IUnityAdsListener listener = ready.get(placementId);
        if (listener == null) return;
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
