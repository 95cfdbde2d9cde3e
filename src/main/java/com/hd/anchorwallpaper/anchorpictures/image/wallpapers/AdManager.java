/*
 * Wraps three interstitial ad providers (AdMob, Facebook Audience Network and Unity Ads) behind
 * static methods. One provider is chosen by comparing the name passed to setProvider with provider
 * names that init reads from the "broader" preferences. There are two load paths: loadInterstitial
 * loads an ad and shows it as soon as it arrives, while loadInterstitialWithTag only preloads into
 * separate tagged objects that isAdReady checks and showAd displays later. Either show path may
 * first start the arms activity for a result; onAdActivityResult then calls showLoadedAd, which
 * picks the object set by the showOnLoad flag. Per-day show and click counters are kept in the
 * same preferences under keys built from the current date.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.sql.Date;

/**
 * Every member is static, so the process has one set of ad objects and one current activity. init
 * must run before any load or show, because every other method reads the provider names, separator
 * and requestCode that it fills.
 */
public class AdManager {

    /**
     * Request code for starting the arms activity, matched again in onAdActivityResult. init
     * parses it from a stored string.
     */
    private static int requestCode;
    /**
     * providerName holds the lowercased choice from setProvider. The other three are the stored
     * names it is compared against with equals, and the first match picks the SDK branch.
     */
    private static String providerName, providerAdMob, providerFacebook, providerUnity;
    /**
     * Filled by init. errorSuffix is appended to logged error codes, defaultString is the fallback
     * for requestCode, emptyString is the default for string lookups, and separator is the hyphen
     * removed from dates to build counter keys.
     */
    private static String defaultString, errorSuffix, emptyString, separator;
    /**
     * Reassigned at the start of nearly every method and again after each counter write, so
     * callbacks read whichever instance was stored here last.
     */
    private static SharedPreferences prefs;
    /**
     * Untagged AdMob ad created by loadInterstitial. showLoadedAd shows it only while showOnLoad
     * is true.
     */
    private static InterstitialAd admobAd;
    /**
     * Untagged Facebook ad, which its own listener shows directly once it loads.
     */
    private static com.facebook.ads.InterstitialAd facebookAd;
    /**
     * Activity that made the latest load call. isAdReady and showAd compare its class name with
     * the caller's, and the Unity and delayed paths show the ad from it.
     */
    private static Activity currentActivity;
    /**
     * Context for error toasts, reset on each load to the loading activity.
     */
    private static Context toastContext;
    private static AdRequest adRequest;
    /**
     * Application context captured by showAd and used for its toasts and the arms intent.
     * showLoadedAd's toasts use it as well.
     */
    private static Context appContext;
    /**
     * Activity passed to showAd. It starts arms, so the activity result comes back to it.
     */
    private static Activity launchActivity;
    /**
     * Incremented on every load call and reset only by init. isAdReady reports false while it is
     * zero.
     */
    private static int loadCount;
    /**
     * Game and placement ids split from the last untagged Unity id. They are kept apart from the
     * tagged ids so that the two load paths do not overwrite each other.
     */
    public static String unityGameId = "";
    public static String unityTaggedGameId = "";
    /**
     * Chooses which object set showLoadedAd displays. It is true after showAdOnLoad (the untagged
     * ad from loadInterstitial) and false after showAd (the tagged ad from
     * loadInterstitialWithTag).
     */
    private static boolean showOnLoad;
    /**
     * Placement of the latest loadInterstitial. The untagged click and finish callbacks read it
     * when they fire, so a later load changes which key a pending ad's click is added to.
     */
    public static String placementId;
    /**
     * Counterpart of placementId for the tagged path, read the same way by its callbacks.
     */
    public static String placementTag;
    /**
     * Placement last passed to showAd or showAdOnLoad.
     */
    public static String playerKey;

    /**
     * Tagged AdMob ad. isAdReady checks it, and showLoadedAd shows it when showOnLoad is false.
     */
    public static InterstitialAd admobAdAlt;
    /**
     * Last placement or tag given to either load method.
     */
    public static String currentPlacement = "";
    /**
     * Tagged Facebook ad, checked by isAdReady and destroyed by destroyAds.
     */
    private static com.facebook.ads.InterstitialAd facebookAdAlt;
    /**
     * Game and placement ids from the last Unity id passed to loadInterstitialWithTag. isAdReady
     * asks Unity Ads whether this placement is ready.
     */
    public static String unityPlacementId = "";
    public static String unityTaggedPlacementId = "";


    public static void setProvider(String provider) {
        // Lowercased so the caller's casing does not matter. The stored provider names are
        // compared as stored, so a branch matches only when its stored name is also lowercase.
        providerName = provider.toLowerCase();
    }


    /**
     * Reads the provider names and settings once per process. The null check on providerFacebook
     * skips every later call, even when the stored value was empty, so preference changes made
     * afterwards are not picked up.
     */
    public static void init(Activity activity) {
        if (providerFacebook == null) {
            prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);
            loadCount = 0;
            emptyString = "";
            errorSuffix = prefs.getString("strike", emptyString);
            defaultString = prefs.getString("unchanged", emptyString);
            providerFacebook = prefs.getString("incurred", emptyString);
            providerAdMob = prefs.getString("unofficial", emptyString);
            providerUnity = prefs.getString("certainty",emptyString);

            // When the "amartya" entry is absent, the defaultString value is parsed instead. If
            // that value is not numeric either, Integer.parseInt throws NumberFormatException out
            // of init.
            requestCode = Integer.parseInt(prefs.getString("amartya", defaultString));
            // Assigned only here, so the date keys built elsewhere depend on init having run
            // first.
            separator = "-";
        }
    }

    /**
     * Reads how many times today an ad was shown for a placement, as counted by showAd and
     * showAdOnLoad. java.sql.Date.toString gives yyyy-mm-dd, and removing the separator leaves
     * eight digits, so the key is "player" plus those digits plus the placement. A new day starts
     * a new key, which returns 0.
     */
    public static long getPlayerCount(Activity activity, String placement) {

        String currentDateKey = "player" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString);
        currentDateKey = currentDateKey + placement;
        prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);
        return prefs.getLong(currentDateKey, 0);
    }


    /**
     * Reads today's click or completion count for a placement, which the ad callbacks write under
     * "placement" plus yyyymmdd plus the placement. Returns 0 when nothing is stored yet.
     */
    public static long getPlacementCount(Activity activity, String placement) {

        String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString);
        currentDateKey = currentDateKey + placement;
        prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);
        return prefs.getLong(currentDateKey, 0);
    }

    /**
     * Decides whether this use of a placement should trigger an ad. Every call adds one to a
     * lifetime use counter stored under "bali" plus the placement, including calls that return
     * false. Calling it twice for one use therefore skips ahead in the interval pattern.
     */
    public static Boolean shouldShowAd(Activity activity, String placement, Long startAt, Long interval, Long dailyLimit) {

        prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);

        //Update placement use count
        SharedPreferences.Editor editor = prefs.edit();
        String countPreferenceKey = "bali" + placement;
        Long placementCount = prefs.getLong(countPreferenceKey, 0) + 1;
        editor.putLong(countPreferenceKey, placementCount);
        editor.apply();

        //Get daily impression count
        prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);
        // Read from the key "nanny" plus the placement, which has no date part. No method in this
        // class writes that key.
        Long adsAlreadyShownToday = prefs.getLong("nanny" + placement, 0);

        //Check current count against use count to see if this use is eligible for ad
        Long reducedPlacementCount = placementCount - startAt - 1;
        // Worked example with startAt 2 and interval 3: uses 1 and 2 fail the first test; use 3
        // gives 3-2-1 = 0 and passes; uses 4 and 5 give 1 and 2; use 6 gives 3 and passes again.
        // An interval of zero throws ArithmeticException, and any null argument throws on
        // unboxing.
        if (placementCount > startAt && (reducedPlacementCount % interval == 0) && adsAlreadyShownToday < dailyLimit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the regular ad, which is shown automatically once loaded. For AdMob it goes through
     * showAdOnLoad so that delayMillis applies. Facebook shows directly. Unity shows when
     * its placement becomes ready.
     */
    public static void loadInterstitial(String adUnitId, Activity currentActivity, Long delayMillis, String placement) {
        // Set before the try so that the catch below can still read the "docket" flag when the
        // load itself throws.
        prefs = currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
        try {
            // These statics are overwritten on each call, so only the latest loading activity and
            // placement are remembered.
            AdManager.currentActivity = currentActivity;
            toastContext = currentActivity;
            AdManager.placementId = placement;
            AdManager.currentPlacement = AdManager.placementId;

            // Counted before the provider check. A call whose provider matches no branch still
            // lets isAdReady pass its zero test.
            loadCount++;

            // providerName is null until setProvider runs. In that case equals throws
            // NullPointerException, which the catch turns into a printed message and an optional
            // toast.
            if (providerName.equals(providerAdMob)) {
                //AdMob - load the ad and show it once loaded

                //Create new ad and set id
                admobAd = new InterstitialAd(currentActivity);
                admobAd.setAdUnitId(adUnitId);

                //Initialize request
                adRequest = new AdRequest.Builder().build();

                admobAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        // Reads the static field at callback time, so once destroyAds has set it
                        // to null, a late load no longer shows.
                        if (admobAd != null) {
                            showAdOnLoad(AdManager.currentActivity, delayMillis, placement); // A nonzero delay opens arms first
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                        //A click has occurred
                        SharedPreferences.Editor editor = prefs.edit();
                        // Leaving the app through the ad counts as a click. One is added to
                        // today's count for placementId, read when the click happens rather than
                        // when the load began.
                        String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementId;
                        long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);

                        //Update player number
                        currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                        currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);
                        editor.apply();
                        // Refreshed from the latest loading activity so that later reads in this
                        // class use it.
                        prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Ad failed to load with error code errorCode
                        System.out.println(errorCode + errorSuffix);
                        // The "docket" flag gates every toast in this class. Without it, errors
                        // only reach standard output or the log.
                        if (prefs.getBoolean("docket", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the ad has closed.
                    }
                });

                // Loading is asynchronous. The listener above runs when it finishes, so the show
                // can happen after this method has returned.
                admobAd.loadAd(adRequest);

            } else if (providerName.equals(providerFacebook)) {
                //Facebook - ignore the delay and load the ad
                facebookAd = new com.facebook.ads.InterstitialAd(currentActivity, adUnitId);
                facebookAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad failed to load with error code errorCode
                        System.out.println(adError.getErrorMessage());
                        if (prefs.getBoolean("docket", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Shown straight from the listener. Unlike the AdMob path, this neither
                        // updates the player counters nor honours delayMillis.
                        if (facebookAd != null) {
                            facebookAd.show();
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // A click is counted under the same two keys as an AdMob click.
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementId;
                        //Update placement count
                        long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);

                        //Update player number
                        currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                        currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);
                        editor.apply();
                        prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Code to be executed when the ad has closed.
                    }
                });
                facebookAd.loadAd();
            } else if (providerName.equals(providerUnity)) {
                //Unity - ignore the delay and load ad (100%)
                String[] idParts = adUnitId.split("#");

                // Cleared first, so an id without exactly two parts leaves both fields empty.
                unityGameId = "";
                unityPlacementId = "";
                // Any other number of parts, such as an id with no "#" or with two of them, goes
                // to the else branch, which toasts the "bastard" string and returns.
                if (idParts.length == 2) {
                    unityGameId = idParts[0];
                    unityPlacementId = idParts[1];

                    // When the placement is already ready, initialize is skipped and this call
                    // shows nothing.
                    if (!UnityAds.isReady(unityPlacementId)) {

                        // The last argument passes the "docket" flag as Unity's test mode, so
                        // debug toasts and test ads are switched on together.
                        UnityAds.initialize(currentActivity, unityGameId, new IUnityAdsListener() {
                        @Override
                        public void onUnityAdsStart(String s) {
                            // Code to be executed when the ad is displayed.
                        }

                        @Override
                        public void onUnityAdsReady(String s) {
                                // Unity reports readiness for each placement of the game, and only
                                // the requested one is shown. The comparison reads the static
                                // field, so anything that later changes unityPlacementId changes
                                // which placement this listener waits for.
                                if (s.equals(unityPlacementId)) {
                                UnityAds.show(AdManager.currentActivity, unityPlacementId);
                            }
                        }

                        @Override
                        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                // COMPLETED and ERROR both add to the placement and "iri"
                                // counters. SKIPPED adds nothing.
                                if (finishState == UnityAds.FinishState.COMPLETED) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementId;
                                long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                                editor.putLong(currentDateKey, currentCount);

                                //Update player number
                                currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                                currentCount = prefs.getLong(currentDateKey, 0) + 1;
                                editor.putLong(currentDateKey, currentCount);

                                editor.apply();
                                prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);

                            } else if (finishState == UnityAds.FinishState.SKIPPED) {

                                } else if (finishState == UnityAds.FinishState.ERROR) {
                                SharedPreferences.Editor editor = prefs.edit();
                                String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementId;
                                long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                                editor.putLong(currentDateKey, currentCount);

                                //Update player number
                                currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                                currentCount = prefs.getLong(currentDateKey, 0) + 1;
                                editor.putLong(currentDateKey, currentCount);

                                editor.apply();
                                prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
                            }
                        }

                        @Override
                        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                            // Ad failed to load with error code errorCode
                            System.out.println(s);
                            // Unity errors are printed, and toasted only when the "docket" flag is
                            // set.
                            if (prefs.getBoolean("docket", false)) {
                                Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                            }
                        }

                    }, prefs.getBoolean("docket", false));
                    }
                } else {
                    if (prefs.getBoolean("docket", false)) {
                        Toast.makeText(toastContext, prefs.getString("bastard", emptyString), Toast.LENGTH_LONG).show();
                    }
                    return;
                }

            }


        } catch (Exception e) {
            // Any exception thrown by the branches above ends the load here. The message is
            // printed and toasted when the flag is set.
            System.out.println(e.getMessage());
            if (prefs.getBoolean("docket", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Preloads an ad for later display by showAd, and unlike loadInterstitial no listener shows it
     * on load. It fills the tagged objects (admobAdAlt, facebookAdAlt and the tagged Unity ids),
     * so it can run alongside an untagged load without replacing it.
     */
    public static void loadInterstitialWithTag(String adUnitId, Activity currentActivity, String tag) {
        prefs = currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
        try {
            AdManager.currentActivity = currentActivity;
            toastContext = currentActivity;
            AdManager.placementTag = tag;
            AdManager.currentPlacement = AdManager.placementTag;

            // Counted before the provider check, as in loadInterstitial.
            loadCount++;

            if (providerName.equals(providerAdMob)) {
                //AdMob - ignore the delay and load the ad

                //Create new ad and set id
                admobAdAlt = new InterstitialAd(currentActivity);
                admobAdAlt.setAdUnitId(adUnitId);

                //Initialize request
                adRequest = new AdRequest.Builder().build();

                admobAdAlt.setAdListener(new AdListener() {
                    // Left empty because the tagged ad waits for isAdReady and showAd.
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdLeftApplication() {
                        //Populate preferences with statistics
                        //Click has occurred
                        SharedPreferences.Editor editor = prefs.edit();
                        // Clicks on the tagged ad are counted under placementTag, read when the
                        // click happens.
                        String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementTag;
                        long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);

                        //Update player number
                        currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                        currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);

                        editor.apply();
                        prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Ad failed to load with error code errorCode
                        Log.e("wimbledon",(errorCode + errorSuffix));
                        if (prefs.getBoolean("docket", false)) {
                            Toast.makeText(toastContext, errorCode + errorSuffix, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });

                admobAdAlt.loadAd(adRequest);

            } else if (providerName.equals(providerFacebook)) {
                //Facebook - ignore the delay and load the ad
                facebookAdAlt = new com.facebook.ads.InterstitialAd(currentActivity, adUnitId);
                facebookAdAlt.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad failed to load with error code errorCode
                        Log.e("wimbledon",(adError.getErrorMessage() + errorSuffix));
                        if (prefs.getBoolean("docket", false)) {
                            Toast.makeText(toastContext, adError.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Nothing happens on load. isAdReady later reads isAdLoaded from this object.
                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        SharedPreferences.Editor editor = prefs.edit();
                        String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementTag;
                        //Update placement count
                        long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);

                        //Update player number
                        currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                        currentCount = prefs.getLong(currentDateKey, 0) + 1;
                        editor.putLong(currentDateKey, currentCount);
                        editor.apply();
                        prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // Code to be executed when the ad is displayed.
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Code to be executed when the ad has closed.
                    }
                });
                facebookAdAlt.loadAd();
            } else if (providerName.equals(providerUnity)) {
                //Unity - ignore the delay and load ad (100%)
                String[] idParts = adUnitId.split("#");

                unityTaggedGameId = "";
                unityTaggedPlacementId = "";
                // On this path an id without exactly two parts does nothing: there is no toast and
                // no load.
                if (idParts.length == 2) {
                    unityTaggedGameId = idParts[0];
                    unityTaggedPlacementId = idParts[1];

                    // Skipped when the placement is already ready, in which case isAdReady reports
                    // true.
                    if (!UnityAds.isReady(unityTaggedPlacementId)) {

                UnityAds.initialize(currentActivity, unityTaggedGameId, new IUnityAdsListener() {
                    @Override
                    public void onUnityAdsStart(String s) {
                        // Code to be executed when the ad is displayed.
                    }

                    // Empty, so the tagged Unity ad is never shown automatically.
                    @Override
                    public void onUnityAdsReady(String s) {

                    }

                    @Override
                    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                        // Same counting rules as the untagged Unity listener, keyed by
                        // placementTag.
                        if (finishState == UnityAds.FinishState.COMPLETED) {
                            SharedPreferences.Editor editor = prefs.edit();
                            String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementTag;
                            long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                            editor.putLong(currentDateKey, currentCount);

                            //Update player number
                            currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                            currentCount = prefs.getLong(currentDateKey, 0) + 1;
                            editor.putLong(currentDateKey, currentCount);
                            editor.apply();
                            prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
                        } else if (finishState == UnityAds.FinishState.SKIPPED) {

                        } else if (finishState == UnityAds.FinishState.ERROR) {
                            SharedPreferences.Editor editor = prefs.edit();
                            String currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + placementTag;
                            long currentCount = prefs.getLong(currentDateKey, 0) + 1;
                            editor.putLong(currentDateKey, currentCount);

                            //Update player number
                            currentDateKey = "placement" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString) + prefs.getString("iri", emptyString);
                            currentCount = prefs.getLong(currentDateKey, 0) + 1;
                            editor.putLong(currentDateKey, currentCount);

                            editor.apply();
                            prefs = AdManager.currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);
                        }
                    }

                    @Override
                    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                        // Ad failed to load with error code errorCode
                        System.out.println(s);
                        if (prefs.getBoolean("docket", false)) {
                            Toast.makeText(toastContext, s, Toast.LENGTH_LONG).show();
                        }
                    }

                }, prefs.getBoolean("docket", false));
                    }
                }


            } else {
                //No ad or not supported
                if (prefs.getBoolean("docket", false)) {
                    // Reaches the "bastard" string through toastContext's preferences, which is
                    // the same "broader" file.
                    Toast.makeText(toastContext, toastContext.getSharedPreferences("broader", Context.MODE_PRIVATE).getString("bastard", emptyString), Toast.LENGTH_LONG).show();
                }
            }


        } catch (Exception e) {
            // Unlike loadInterstitial, the message is also logged with errorSuffix.
            System.out.println(e.getMessage());
            Log.e("wimbledon",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("docket", false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Reports whether the tagged ad can be shown from this activity. It returns false unless some
     * load has run, the caller has the same local class name as the activity of the latest load,
     * and the provider reports the tagged ad as loaded.
     */
    public static boolean isAdReady(Activity currentActivity) {
        if (AdManager.currentActivity == null) {
            return false;
        }

        if (currentActivity == null) {
            return false;
        }

        prefs = currentActivity.getSharedPreferences("broader", Context.MODE_PRIVATE);

        // Compared by class name rather than identity, so a recreated instance of the same
        // activity still matches.
        if (!AdManager.currentActivity.getLocalClassName().equals(currentActivity.getLocalClassName())) {
            //Activity does not match ad call
            return false;
        }

        try {
            if (loadCount == 0) {
                return false;
            }
            if (providerName.equals(providerAdMob)) {
                if (admobAdAlt == null) {
                    return false;
                } else {
                    // Only the tagged object is checked. The untagged admobAd plays no part in
                    // readiness.
                    return admobAdAlt.isLoaded();
                }
            } else if (providerName.equals(providerFacebook)) {
                if (facebookAdAlt == null) {
                    return false;
                } else {
                    return facebookAdAlt.isAdLoaded();
                }
            } else if (providerName.equals(providerUnity)) {
                // Clearing the untagged Unity ids means a pending listener from loadInterstitial
                // no longer matches its placement in onUnityAdsReady. A later showLoadedAd with
                // showOnLoad true then asks Unity for an empty placement id.
                unityGameId = "";
                unityPlacementId = "";
                return UnityAds.isReady(unityTaggedPlacementId);
            } else {
                //No ad or not supported
                if (prefs.getBoolean("docket", false)) {
                    // No provider matched, so the "bastard" string is toasted when the flag is
                    // set.
                    Toast.makeText(currentActivity, prefs.getString("bastard", emptyString), Toast.LENGTH_LONG).show();
                }
                return false;
            }
        } catch (Exception e) {
            Log.e("wimbledon",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("docket", false)) {
                Toast.makeText(currentActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
            return false;
        }
    }

    /**
     * Shows the tagged ad, either directly or after the arms activity when delayMillis is
     * nonzero. showOnLoad is reset first so that showLoadedAd selects the tagged objects.
     */
    public static void showAd(Activity activity, long delayMillis, String placement){
        // Setting showOnLoad to false here, before the try, holds even when the show fails, so a
        // later showLoadedAd still selects the tagged objects.
        prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);
        showOnLoad = false;

        try{
            // launchActivity and appContext are set before the activity check so that the mismatch
            // toast and the catch can use appContext. If no load has run, currentActivity is null
            // and the check throws into the catch.
            AdManager.launchActivity = activity;
            appContext = activity.getApplicationContext();

            //Ignore requests coming from an activity other than the one that loaded the ad
            if (!AdManager.currentActivity.getLocalClassName().equals(AdManager.launchActivity.getLocalClassName())) {
                //Activity does not match ad call
                if (prefs.getBoolean("docket", false)) {
                    // The "aliens" string is toasted when the calling activity is not the one that
                    // loaded the ad.
                    Toast.makeText(appContext, prefs.getString("aliens", emptyString), Toast.LENGTH_LONG).show();
                }
                return;
            }

            //Capture current placement
            AdManager.playerKey = placement;

            //Update usage statistics
            SharedPreferences.Editor editor = prefs.edit();
            // Counts this show for the placement and under the "iri" value, using the same keys
            // getPlayerCount reads. The count happens before any delay, so a show whose arms
            // result is not RESULT_OK is still counted.
            String currentDateKey = "player" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString);
            long currentCount = prefs.getLong(currentDateKey + placement, 0) + 1;
            editor.putLong(currentDateKey + placement, currentCount);

            //Update player number
            currentDateKey = "player" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString);
            currentCount = prefs.getLong(currentDateKey + prefs.getString("iri", emptyString), 0) + 1;
            editor.putLong(currentDateKey + prefs.getString("iri", emptyString), currentCount);

            editor.apply();
            prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);

            // A nonzero delay defers the show. The ad appears only when onAdActivityResult
            // receives RESULT_OK for requestCode.
            if (delayMillis != 0) {
                //Launch activity
                Intent intent = new Intent(appContext, arms.class);
                // The delay goes to arms as "nadir", and the stored "easter" string as "easter".
                intent.putExtra("nadir", delayMillis);
                intent.putExtra("easter", prefs.getString("easter", emptyString));
                // Started from launchActivity, so that activity's onActivityResult receives the
                // result. It must pass the result to onAdActivityResult for the ad to appear.
                AdManager.launchActivity.startActivityForResult(intent, requestCode);
            } else {
                //Display ad
                showLoadedAd();
            }

        }
        catch (Exception e) {
            Log.e("wimbledon",e.getMessage() + errorSuffix);
            if (prefs.getBoolean("docket", false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from the AdMob onAdLoaded listener of loadInterstitial. It sets showOnLoad so that
     * showLoadedAd picks the untagged ad, counts the show as showAd does, then shows the ad at
     * once or after arms. Unlike showAd, it skips the activity-match check.
     */
    public static void showAdOnLoad(Activity activity, long delayMillis, String placement){
        prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);
        AdManager.showOnLoad = true;

        try{
            //Capture current placement
            playerKey = placement;

            //Update usage statistics
            SharedPreferences.Editor editor = prefs.edit();
            String currentDateKey = "player" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString);
            long currentCount = prefs.getLong(currentDateKey + placement, 0) + 1;
            editor.putLong(currentDateKey + placement, currentCount);

            //Update player number
            currentDateKey = "player" + (new Date(System.currentTimeMillis())).toString().replace(separator, emptyString);
            currentCount = prefs.getLong(currentDateKey + prefs.getString("iri", emptyString), 0) + 1;
            editor.putLong(currentDateKey + prefs.getString("iri", emptyString), currentCount);

            editor.apply();
            prefs = activity.getSharedPreferences("broader", Context.MODE_PRIVATE);

            if (delayMillis != 0) {
                //Launch activity
                prefs.edit().putString("daiwik", prefs.getString("exile", emptyString)).apply();
                // Both the intent context and the starting activity are the activity of the latest
                // load, not the activity argument.
                Intent intent = new Intent(toastContext, arms.class);
                intent.putExtra("nadir", delayMillis);
                intent.putExtra("easter", prefs.getString("easter", emptyString));

                currentActivity.startActivityForResult(intent, requestCode);
            } else {
                //Display ad
                showLoadedAd();
            }
        }
        catch (Exception e) {
            // Unlike the other catch blocks, nothing is logged here, only an optional toast.
            if (prefs.getBoolean("docket",false)) {
                Toast.makeText(toastContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Releases the ads of the current provider. AdMob references are set to null, Facebook ads are
     * destroyed but stay referenced, and Unity needs nothing. Returns early when setProvider never
     * ran.
     */
    public static void destroyAds(Activity activity) {

        try {
            if (providerName == null) {
                return;
            }
            if (providerName.equals(providerAdMob)) {
                if (admobAdAlt != null) {
                    admobAdAlt = null;
                }
                if (admobAd != null) {
                    admobAd = null;
                }
            } else if (providerName.equals(providerFacebook)) {
                if (facebookAdAlt != null) {
                    // After destroy the field still holds the object, so isAdReady calls
                    // isAdLoaded on it afterwards.
                    facebookAdAlt.destroy();
                }
                if (facebookAd != null) {
                    facebookAd.destroy();
                }
            } else if (providerName.equals(providerUnity)) {

            } else {
                //No ad or not supported
                if (prefs.getBoolean("docket", false)) {
                    Toast.makeText(activity, prefs.getString("bastard", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e) {
            Log.e("wimbledon", e.getMessage());
            if (prefs.getBoolean("docket",false)) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Entry point for the arms activity result, so the host activity must forward its
     * onActivityResult here. Only RESULT_OK with the stored requestCode shows the ad. Any other
     * result drops the show, and the loaded ad stays unshown.
     */
    static void onAdActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == AdManager.requestCode){
            if(resultCode == Activity.RESULT_OK){
                //Display ad
                showLoadedAd();
            }
        }
    }

    /**
     * Shows the already loaded ad of the current provider. showOnLoad selects the untagged objects
     * (after showAdOnLoad) or the tagged ones (after showAd). It relies on prefs and providerName
     * having been set by an earlier call.
     */
    static void showLoadedAd() {
        try {
            // This value is written to "daiwik" just before each show in every provider branch.
            String storedValue = prefs.getString("micah", emptyString);
            if (providerName.equals(providerAdMob)) {
                if (showOnLoad) {
                    // A null object means no load ran for that path, in which case the call does
                    // nothing.
                    if (admobAd != null) {
                        prefs.edit().putString("daiwik", storedValue).apply();
                        admobAd.show();
                    }
                } else {
                    if (admobAdAlt != null) {
                        prefs.edit().putString("daiwik", storedValue).apply();
                        admobAdAlt.show();
                    }
                }

            } else if (providerName.equals(providerFacebook)) {
                if (showOnLoad) {
                    if (facebookAd != null) {
                        prefs.edit().putString("daiwik", storedValue).apply();
                        facebookAd.show();
                    }
                } else {
                    if (facebookAdAlt != null) {
                        prefs.edit().putString("daiwik", storedValue).apply();
                        facebookAdAlt.show();
                    }
                }

            } else if (providerName.equals(providerUnity)) {
                // Unity shows by placement id from currentActivity, with no readiness check here.
                if (showOnLoad) {
                    prefs.edit().putString("daiwik", storedValue).apply();
                    UnityAds.show(currentActivity, unityPlacementId);
                } else {
                    prefs.edit().putString("daiwik", storedValue).apply();
                    UnityAds.show(currentActivity, unityTaggedPlacementId);
                }
            } else {
                //No ad or not supported
                if (prefs.getBoolean("docket", false)) {
                    // appContext is set only by showAd, so this toast uses the context from the
                    // last showAd call.
                    Toast.makeText(appContext, prefs.getString("bastard", emptyString), Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e) {
            Log.e("wimbledon", e.getMessage());
            if (prefs.getBoolean("docket",false)) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }



}
