/*
 * A wallpaper gallery screen that unpacks a masked key/value resource into shared preferences,
 * shows thumbnails in a Gallery and decodes the selected full image off the UI thread, and lets
 * the user set it as wallpaper, save it to Downloads or share it through a FileProvider. A local
 * config, stored as JSON under "herring" with a number under "adrenaline", is compared with a
 * Firebase node; that comparison decides whether applyWallpaperRules runs. applyWallpaperRules,
 * maybeShowAd, the adapter and onResume all re-read that JSON to drive AdManager interstitials,
 * gated by per-key counters and the "limbs" and "wraps" preferences. onCreate must finish loading
 * the preferences before anything parses them.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class nabhas extends Activity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Name of the single preferences file that every read and write in this class goes through.
     */
    private static final String PREFS_KEY = "broader";

    private Gallery gallery;
    private ImageView wallpaperView;
    private Bitmap wallpaperBitmap;
    /**
     * The decode currently running, if any; cleared in onPostExecute and cancelled in
     * onItemSelected and onDestroy.
     */
    private DecodeTask decodeTask;
    /**
     * A new decode starts in onItemSelected only while this is false.
     */
    private boolean busy;

    /**
     * Thumbnail ids shown by the adapter; position n here is meant to pair with position n in
     * resourceIds, and this pairing holds only when every name in both string arrays resolves.
     */
    private ArrayList<Integer> drawableIds;
    private ArrayList<Integer> resourceIds;

    String emptyString;
    private boolean forceFlag;
    /**
     * Counts getView calls since the last ad attempt; the adapter compares it with the config's
     * "advised" and "profile" limits and resets it to 0 after each attempt.
     */
    int scrollCount;
    /**
     * Set to true once the one-shot Firebase read in onCreate has either returned data or been
     * cancelled.
     */
    boolean loaded;
    String defaultString, exceedingPref, expectedTag, ilugPref, wealthyPref, daiwikValue, primaryKey, secondaryKey, solarisPref, dollarsPref, privilegesPref, datasetsPref, mutualPref, ujagarPref, databasePath, hardikPref;
    /**
     * Counts onResume calls; the first resume after onCreate makes it 1, so ad work in onResume
     * starts from the second resume.
     */
    long targetingValue;
    /**
     * Number of ad attempts made from the adapter; 0 selects the first-attempt threshold, anything
     * else selects the repeat threshold.
     */
    long adCounter;
    String daiwikExpected, brandTag, brandName, errorSuffix, mimeBase, appPrefix, extension, cacheFolder, countiesPref, lendPref, handsetSeparator, dataColumnPref, extensionSuffix, titleSuffix, fileSuffix, mimeTypeColumn;
    String chooserTitle, fortunePref, resourceType;
    /**
     * Remembers which button asked for storage permission (1 = save, 2 = share) so
     * onRequestPermissionsResult can repeat that action.
     */
    int requestCode, permissionAction;
    /**
     * Parsed from the same "flair" preference as baseValue; it is the upper bound of every dice
     * roll and is also passed as the PNG quality in shareWallpaper.
     */
    int variantCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        targetingValue = 0;
        adCounter = 0;
        // prefs must exist before loadPrefsFromRaw, which opens its editor from it.
        prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        editor = prefs.edit();

        // Runs before any getString below, because those keys come only from the raw resource; on
        // a first install they would otherwise all read the default.
        loadPrefsFromRaw();
        emptyString = ""; // need to assign it because it's the prefs default and causes NPE
        defaultString = prefs.getString("unchanged", emptyString);
        exceedingPref = prefs.getString("exceeding", emptyString);
        expectedTag = prefs.getString("line", emptyString);
        ilugPref = prefs.getString("conference", emptyString);
        wealthyPref = prefs.getString("helicopter", emptyString);
        daiwikValue = prefs.getString("lodges", emptyString);
        primaryKey = prefs.getString("insomnia", emptyString);
        secondaryKey = prefs.getString("plymouth", emptyString);
        solarisPref = prefs.getString("belarus", emptyString);
        dollarsPref = prefs.getString("jointly", emptyString);
        privilegesPref = prefs.getString("fuel", emptyString);
        datasetsPref = prefs.getString("occasions", emptyString);
        mutualPref = prefs.getString("partha", emptyString);
        ujagarPref = prefs.getString("would", emptyString);
        databasePath = prefs.getString("durability", emptyString);
        hardikPref = prefs.getString("micah", emptyString);

        daiwikExpected = prefs.getString("exile", emptyString);
        brandTag = prefs.getString("ideas", emptyString);
        brandName = prefs.getString("islander", emptyString);
        errorSuffix = prefs.getString("strike", emptyString);
        mimeBase = prefs.getString("vale", emptyString);
        appPrefix = prefs.getString("madangopal", emptyString);
        extension = prefs.getString("toward", emptyString);
        cacheFolder = prefs.getString("pamela", emptyString);
        countiesPref = prefs.getString("accessible", emptyString);
        handsetSeparator = prefs.getString("received", emptyString);
        dataColumnPref = prefs.getString("witnesses", emptyString);
        extensionSuffix = prefs.getString("reel", emptyString);
        titleSuffix = prefs.getString("barriers", emptyString);
        fileSuffix = prefs.getString("nashville", emptyString);
        mimeTypeColumn = prefs.getString("merging", emptyString);
        fortunePref = prefs.getString("mifflin", emptyString);
        resourceType = prefs.getString("needing", emptyString);
        chooserTitle = prefs.getString("cross", emptyString);

        // If "flair" or "radheshyam" is missing, the fallback is the "unchanged" value; if that is
        // not a number either, parseLong throws and onCreate fails.
        baseValue = Long.parseLong(prefs.getString("flair", defaultString));
        predictionValue = Long.parseLong(prefs.getString("radheshyam", defaultString));
        variantCount = Integer.parseInt(prefs.getString("flair", defaultString));

        scrollCount = 0;
        AdManager.init(this);
        // nextInt throws IllegalArgumentException when variantCount is 0 or negative; for
        // variantCount = 100 the roll lies in 1..100.
        randomRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount

        editor = prefs.edit();
        editor.putString("daiwik", daiwikValue);
        // "enrollment" accumulates across launches, while the next three counters are reset to 0
        // on every creation of this screen.
        editor.putLong("enrollment", prefs.getLong("enrollment", 0) + 1);
        editor.putLong("strategy", 0);
        editor.putLong("trousers", 0);
        editor.putLong("neelanjan", 0);

        int diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        // Each of the eight derived "nanny" keys gets its own independent roll in 1..variantCount;
        // if two of the suffix preferences are equal, the later roll overwrites the earlier.
        editor.putLong("nanny" + ilugPref, diceRoll);
        diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        editor.putLong("nanny" + wealthyPref, diceRoll);
        diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        editor.putLong("nanny" + primaryKey, diceRoll);
        diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        editor.putLong("nanny" + secondaryKey, diceRoll);
        diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        editor.putLong("nanny" + dollarsPref, diceRoll);
        diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        editor.putLong("nanny" + privilegesPref, diceRoll);
        diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        editor.putLong("nanny" + mutualPref, diceRoll);
        diceRoll = (new Random()).nextInt(variantCount) + 1; // between 1 and variantCount
        editor.putLong("nanny" + ujagarPref, diceRoll);

        // Each creation resets "limbs" to on and "docket" to off, so the outcome of earlier
        // applyWallpaperRules calls does not carry over.
        editor.putBoolean("limbs", true);
        editor.putBoolean("docket", false);

        editor.putString("easter", prefs.getString("ownership", emptyString));
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reads below already see these values.
        editor.apply();
        prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);

        // Views and resource lists are set up before the config check, so the gallery works even
        // when no ad rules are applied.
        setupViews();
        // set baseline value
        Gson gson = new Gson();
        String storedJson = prefs.getString("herring", emptyString);
        storedConfig = new ConfigRecord();
        storedValue = 0L;
        // With no stored JSON, storedValue stays 0 and the branch below writes the default config.
        if(!storedJson.equals(emptyString)) {
            storedConfig.violates = gson.fromJson(storedJson, Config.class);
            storedValue = prefs.getLong("adrenaline", 0);
            storedConfig.practicing = storedValue;
        }
        // A stored "adrenaline" of 0 is treated like no config: the defaults are written and
        // storedValue becomes baseValue, so the threshold checks below pass.
        if(storedValue == 0) { // store baseline value in prefs if it's still 0
            saveLocalConfig();
            storedValue = baseValue;
        }
        // Each branch below gets to applyWallpaperRules only under its own condition; offline or
        // on error, that condition is storedValue >= baseValue.
        if(this.isOnline()) {
            try {
                if(this.isPlayServicesAvailable(this)) {
                    remoteValue = null;
                    database = FirebaseDatabase.getInstance();
                    // The path is databasePath followed by the "fabulous" preference; only its
                    // "practicing" child is read here, while pushRemoteConfig and syncFromRemote
                    // use the parent node.
                    practicingRef = database.getReference(databasePath + prefs.getString("fabulous", emptyString)).child("practicing");
                    loaded = false;
                    // A one-shot listener: it fires once with the current value and is then
                    // removed, so later remote changes are not observed here.
                    database.getReference(databasePath + prefs.getString("fabulous", emptyString)).child("practicing").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            loaded = true;
                            remoteValue = dataSnapshot.getValue(Long.class);
                            // A missing remote value means the node has never been written; the
                            // defaults are pushed and the remote value is taken as baseValue for
                            // the comparison below.
                            if(remoteValue == null) {
                                pushRemoteConfig();
                                remoteValue = baseValue;
                            }
                            // IF storedValue = onlineValue THEN carry on ELSE check value ELSE force update
                            if(remoteValue.equals(storedValue)) {
                                applyWallpaperRules();
                            }else{ // values don't match, determine value now
                                // The remote value 999 is accepted without syncing when the local
                                // value already reaches baseValue; for example, with baseValue 3,
                                // a local 5 applies the rules directly, while a local 2 fetches
                                // the remote config first.
                                if(remoteValue==999 && storedValue >= baseValue) {
                                    applyWallpaperRules();
                                }else{
                                    syncFromRemote();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            // On failure the rules still run if the local value already reaches
                            // the threshold; error text is shown only when "docket" is on.
                            loaded = true;
                            if(getSharedPreferences(PREFS_KEY, MODE_PRIVATE).getBoolean("docket", false)) { Toast.makeText(nabhas.this, databaseError.getMessage(), Toast.LENGTH_LONG).show(); }
                            if(storedValue >= baseValue) {
                                applyWallpaperRules();
                            }
                        }
                    });
                }else{
                    if(getSharedPreferences(PREFS_KEY, MODE_PRIVATE).getBoolean("docket", false)) { Toast.makeText(this, "uncertain", Toast.LENGTH_LONG).show(); }
                    if(storedValue >= baseValue) { // apply rules if the threshold was already met
                        applyWallpaperRules();
                    }
                }
            } catch (Exception e) {
                if(getSharedPreferences(PREFS_KEY, MODE_PRIVATE).getBoolean("docket", false)) { Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show(); }
                if(storedValue >= baseValue) { // apply rules if the threshold was already met
                    applyWallpaperRules();
                }
            }
        }else{
            if(storedValue >= baseValue) { // apply rules if the threshold was already met
                applyWallpaperRules();
            }
        }
    }
    private void requestStoragePermission() {
        // The result arrives in onRequestPermissionsResult, which reads permissionAction instead
        // of the request code.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Long rather than long, so that a missing Firebase value can be detected as null.
     */
    Long remoteValue;
    Long storedValue;
    ConfigRecord storedConfig;
    Config currentConfig;
    FirebaseDatabase database;
    DatabaseReference practicingRef;
    /**
     * This screen's single roll in 1..variantCount, compared with the config's "merry" value in
     * applyWallpaperRules.
     */
    long randomRoll;
    Config defaultConfig;
    /**
     * Builds the default config from preference values and writes it with practicing = baseValue
     * to the parent node whose "practicing" child onCreate reads.
     */
    private void pushRemoteConfig() {
        defaultConfig = new Config();
        // A missing or non-numeric "javin", "ours", "sulochan" or "highlands" value makes
        // parseLong throw here.
        defaultConfig.merry = Long.parseLong(prefs.getString("javin", emptyString));
        defaultConfig.slideshow = 0;
        defaultConfig.advised = Long.parseLong(prefs.getString("ours", emptyString));
        defaultConfig.profile = Long.parseLong(prefs.getString("sulochan", emptyString));
        defaultConfig.pressing = Long.parseLong(prefs.getString("highlands", emptyString));

        defaultConfig.inherently = prefs.getString("scrolls", emptyString);
        defaultConfig.classy = prefs.getString("guiding", emptyString);
        defaultConfig.pugal = prefs.getString("commanded", emptyString);
        defaultConfig.brought = brandName;
        // The eight drafting slots start empty; AdSlot receives these strings when the rules run.
        defaultConfig.drafting11 = emptyString;
        defaultConfig.drafting12 = emptyString;
        defaultConfig.drafting21 = emptyString;
        defaultConfig.drafting22 = emptyString;
        defaultConfig.drafting31 = emptyString;
        defaultConfig.drafting32 = emptyString;
        defaultConfig.drafting41 = emptyString;
        defaultConfig.drafting42 = emptyString;

        ConfigRecord record = new ConfigRecord();
        record.practicing = baseValue;
        record.violates = defaultConfig;

        database.getReference(databasePath + prefs.getString("fabulous", emptyString)).setValue(record);
    }
    /**
     * Stores the same default config as pushRemoteConfig, but locally, as JSON under "herring"
     * with baseValue under "adrenaline", the two keys that onCreate and applyWallpaperRules read
     * back.
     */
    private void saveLocalConfig() {
        defaultConfig = new Config();
        defaultConfig.merry = Long.parseLong(prefs.getString("javin", emptyString));
        defaultConfig.slideshow = 0;
        defaultConfig.advised = Long.parseLong(prefs.getString("ours", emptyString));
        defaultConfig.profile = Long.parseLong(prefs.getString("sulochan", emptyString));
        defaultConfig.pressing = Long.parseLong(prefs.getString("highlands", emptyString));
        defaultConfig.inherently = prefs.getString("scrolls", emptyString);
        defaultConfig.classy = prefs.getString("guiding", emptyString);
        defaultConfig.pugal = prefs.getString("commanded", emptyString);
        defaultConfig.brought = brandName;
        defaultConfig.drafting11 = emptyString;
        defaultConfig.drafting12 = emptyString;
        defaultConfig.drafting21 = emptyString;
        defaultConfig.drafting22 = emptyString;
        defaultConfig.drafting31 = emptyString;
        defaultConfig.drafting32 = emptyString;
        defaultConfig.drafting41 = emptyString;
        defaultConfig.drafting42 = emptyString;

        Gson gson = new Gson();
        String json = gson.toJson(defaultConfig);

        editor.putLong("adrenaline", baseValue);
        editor.putString("herring", json);
        editor.apply();

        prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
    }
    /**
     * Replaces the local config with the remote object. The rules are applied only when the
     * snapshot parses into a ConfigRecord, and a null result changes nothing.
     */
    private void syncFromRemote() {
        database.getReference(databasePath + prefs.getString("fabulous", emptyString))
                .addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The whole node is mapped onto ConfigRecord; a failed or empty mapping yields
                // null and leaves the preferences untouched.
                remoteConfig = dataSnapshot.getValue(ConfigRecord.class);
                if(remoteConfig != null) {
                    editor = prefs.edit();
                    Gson gson = new Gson();
                    String json = gson.toJson(remoteConfig.violates);
                    editor.putString("herring", json);
                    // Storing the remote "practicing" value means the next launch compares equal
                    // with the remote value unless the remote value changes.
                    editor.putLong("adrenaline", remoteConfig.practicing);
                    editor.apply();
                    prefs = nabhas.this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
                    applyWallpaperRules();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Unlike the other failure paths, this message is shown whether or not "docket" is
                // on.
                Toast.makeText(nabhas.this, "butcher", Toast.LENGTH_LONG).show();
            }
        });
    }
    ConfigRecord remoteConfig;
    long baseValue,predictionValue;
    /**
     * Reads the local config and gates ads for this session: the roll decides "limbs", and a
     * matching brand tag turns on "docket" and skips ad loading entirely.
     */
    private void applyWallpaperRules() {
        // This depends on "herring" holding JSON; onCreate ensures that before any call, either
        // from storage, from saveLocalConfig or from syncFromRemote.
        currentConfig = new Gson().fromJson(prefs.getString("herring", emptyString), Config.class);
        // With variantCount 100 and merry 30, a roll of 45 switches "limbs" off and blocks both
        // slots below, while a roll of 20 keeps it on; merry at or above variantCount never
        // switches it off.
        if(randomRoll> currentConfig.merry) {
            editor.putBoolean("limbs", false);
            editor.apply();
            prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        }
        // When the stored brand matches brandTag, the else branch is skipped, so no interstitial
        // is loaded in this call.
        boolean diagnostics = currentConfig.brought.equals(brandTag);
        if(diagnostics) {
            editor.putBoolean("docket", diagnostics);
            editor.apply();
            prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        }else
        {
            // A null field is replaced with "" before AdSlot parses it, so the constructor never
            // receives null.
            if(currentConfig.drafting21 == null) currentConfig.drafting21 = "";
            AdSlot regularSlot = new AdSlot(currentConfig.drafting21);
            // All conditions must hold together: both counters under their limits, "wraps" still
            // 0, and "limbs" on. shouldShowAd is evaluated last, only when the cheaper checks pass.
            if(AdManager.getPlayerCount(this, primaryKey) < regularSlot.dailyShowLimit && AdManager.getPlacementCount(this, primaryKey) < regularSlot.dailyClickLimit && prefs.getLong("wraps", 0) < 1 && prefs.getBoolean("limbs", false) && AdManager.shouldShowAd(this, primaryKey, regularSlot.startAt, regularSlot.interval, regularSlot.dailyLimit)) {
                // The regular slot uses primaryKey for its counters and the load call; the tagged
                // slot below uses secondaryKey.
                AdManager.setProvider(regularSlot.provider);
                AdManager.loadInterstitial(regularSlot.adUnitId, this, regularSlot.delayMillis, primaryKey);
            }
            if(currentConfig.drafting22 == null) currentConfig.drafting22 = "";
            // The tagged slot is only loaded here; maybeShowAd and onResume later decide whether
            // to show it.
            AdSlot taggedSlot = new AdSlot(currentConfig.drafting22);
            if(AdManager.getPlayerCount(this, secondaryKey) < taggedSlot.dailyShowLimit && AdManager.getPlacementCount(this, secondaryKey) < taggedSlot.dailyClickLimit && prefs.getLong("wraps", 0) < 1 && prefs.getBoolean("limbs", false)) {
                AdManager.setProvider(taggedSlot.provider);
                AdManager.loadInterstitialWithTag(taggedSlot.adUnitId, this, secondaryKey);
            }
        }
    }
    public boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onDestroy() {
        // Ads are released before the activity is torn down; a decode still running is then
        // cancelled so its result is not applied to a destroyed view.
        AdManager.destroyAds(this);
        super.onDestroy();
        if (decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
    }

    private void setWallpaperBitmap(Bitmap bitmap) {
        wallpaperBitmap = bitmap;
    }
    private void setDecodeTask(DecodeTask decodeTask) {
        this.decodeTask = decodeTask;
    }

    private void applyWallpaper(int position) {
        // The raw image bytes go straight to setWallpaper without being decoded;
        // try-with-resources closes the stream on success and on error.
        try (InputStream stream = getResources().openRawResource(resourceIds.get(position))) {
            setWallpaper(stream);
            setResult(RESULT_OK);
            // Runs only when setWallpaper did not throw; it updates the counters and opens the
            // mohin screen.
            reportWallpaperSet();
        } catch (IOException e) { Log.e("rack", e.getMessage()); }
    }
    /**
     * Shows the tagged-slot interstitial when the counters, "wraps", "limbs",
     * AdManager.shouldShowAd and readiness all allow it; it only shows an ad that is already
     * loaded and never loads one.
     */
    private void maybeShowAd() {
        currentConfig = new Gson().fromJson(prefs.getString("herring", emptyString), Config.class);
        if(currentConfig.drafting22 == null) currentConfig.drafting22 = "";
        AdSlot taggedSlot = new AdSlot(currentConfig.drafting22);
        if (AdManager.getPlayerCount(this, secondaryKey) < taggedSlot.dailyShowLimit && AdManager.getPlacementCount(this, secondaryKey) < taggedSlot.dailyClickLimit && prefs.getLong("wraps", 0) < 1 && prefs.getBoolean("limbs", false)) {
            if (AdManager.shouldShowAd(this, secondaryKey, taggedSlot.startAt, taggedSlot.interval, taggedSlot.dailyLimit)) {
                if (AdManager.isAdReady(this)) {
                    AdManager.showAd(this, taggedSlot.delayMillis, secondaryKey);
                }
            }
        }
    }
    /**
     * Resolves each name with getIdentifier using the resourceType preference as the resource
     * type; names that resolve to 0 are skipped, so a missing name shifts every later position in
     * that list.
     */
    private void loadResourceIds(Resources resources, String packageName, int wallpaperNames, int thumbnailNames) {
        String[] names = resources.getStringArray(wallpaperNames);
        for (String name : names) {
            int res = resources.getIdentifier(name, resourceType, packageName);
            if (res != 0) resourceIds.add(res);
        }
        final String[] thumbnails = resources.getStringArray(thumbnailNames);
        for (String thumbnail : thumbnails) {
            final int thumbRes = resources.getIdentifier(thumbnail, resourceType, packageName);
            if (thumbRes != 0) drawableIds.add(thumbRes);
        }
    }
    private void initResourceLists() {
        // 24 is only an initial capacity; the lists grow to as many names as resolve.
        drawableIds = new ArrayList<>(24);
        resourceIds = new ArrayList<>(24);
        loadResourceIds(getResources(), getApplication().getPackageName(),
                R.array.east, R.array.townhouse);
    }

    /**
     * "strategy" is reset on each onCreate, so it counts sets in this session, while "weir" keeps
     * counting across launches.
     */
    public void reportWallpaperSet() {
        editor = prefs.edit();
        editor.putString("lubbock", prefs.getString("kilometers", emptyString));
        editor.putLong("strategy", prefs.getLong("strategy", 0) + 1);
        editor.putLong("weir", prefs.getLong("weir", 0) + 1);
        editor.apply();
        prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        startActivity(new Intent(this, mohin.class));
    }
    public void reportWallpaperSaved() {
        editor = prefs.edit();
        // This must run after saveWallpaperToDownloads, which sets selectedName; the part after
        // "hire" has the same file name as the one that method builds for the download path.
        editor.putString("lubbock", prefs.getString("hire", emptyString) + prefs.getString("mais", emptyString) + appPrefix + selectedName + extension + extensionSuffix);
        editor.putLong("trousers", prefs.getLong("trousers", 0) + 1);
        editor.putLong("situ", prefs.getLong("situ", 0) + 1);
        editor.apply();
        prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        startActivity(new Intent(this, mohin.class));
    }
    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // Stops the old decode through its Options and its task, so a quick change of selection
        // does not leave several decodes finishing out of order.
        if(decodeTask != null && decodeTask.getStatus() != AsyncTask.Status.FINISHED) {
            decodeTask.cancelDecode();
        }
        if(!busy) {
            decodeTask = new DecodeTask(this);
            decodeTask.execute(position);
        }
    }
    @Override public void onNothingSelected(AdapterView v) {}
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Every action uses the gallery's current selection, which indexes resourceIds.
            case R.id.thigh:{ applyWallpaper(gallery.getSelectedItemPosition()); break; }
            case R.id.architect:{
                // From API 23 on, storage permission is checked at run time; when it is missing,
                // the request is made and the action is repeated after the grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) reportWallpaperSaved();
                    }else{
                        permissionAction=1;
                        requestStoragePermission();
                    }
                }else { if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) reportWallpaperSaved(); }
                break;
            }

            case R.id.jenna:{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        shareWallpaper(gallery.getSelectedItemPosition());
                    }else{
                        permissionAction=2;
                        requestStoragePermission();
                    }
                }else{
                    shareWallpaper(gallery.getSelectedItemPosition());
                }
                break;
        }
        }
    }
    private void shareWallpaper(int position) {
        // The resource is decoded to a bitmap and then re-encoded as PNG; the quality argument is
        // ignored for this lossless format.
        InputStream stream = getResources().openRawResource(resourceIds.get(position));
        Bitmap wallpaperBitmap = BitmapFactory.decodeStream(stream);
        try{
            stream.close();
            File wallpaperDir = new File(getCacheDir(), cacheFolder);
            wallpaperDir.mkdirs();
            // The write path joins the cache folder with handsetSeparator, while the share path
            // below uses File(dir, name); both must name the same file for the shared URI to point
            // at what was written.
            try (FileOutputStream out = new FileOutputStream(wallpaperDir+handsetSeparator+mimeBase+extension+fileSuffix)) {
                // If compression fails, nothing is shared.
                if (!wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, variantCount, out)) return;
            }
        }catch (IOException e){ e.printStackTrace(); return; }
        File imageDir = new File(getCacheDir(), cacheFolder);
        // turn the cached file into a content URI via the FileProvider
        Uri imageUri = FileProvider.getUriForFile(this, "com.hd.anchorwallpaper.anchorpictures.image.wallpapers", new File(imageDir, mimeBase+extension+fileSuffix));
        if(imageUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The read grant lets the receiving app open the cache file through the content URI
            // without storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(imageUri, getContentResolver().getType(imageUri));
            // add the image to the intent
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, chooserTitle));
        }
    }
    /**
     * Feeds thumbnails to the Gallery and also uses getView calls as a measure of scrolling to
     * trigger ads.
     */
    private class ImageAdapter extends BaseAdapter {
        nabhas activity;
        private LayoutInflater inflater;
        ImageAdapter(nabhas activity) {
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }
        @Override
        public int getCount() { return drawableIds.size(); } // how many views there will be
        @Override
        public Object getItem(int position) { return position; }
        @Override
        public long getItemId(int position) { return position; }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            scrollCount++;
            // Gson returns null for an empty "herring" string, and then the ad checks are skipped.
            currentConfig = new Gson().fromJson(prefs.getString("herring", emptyString), Config.class);
            if (currentConfig != null) {
                if (adCounter == 0) { // initial
                    // The first attempt needs five extra views: with advised = 10, it happens on
                    // the 16th getView call.
                    if((scrollCount-5)>currentConfig.advised) {
                        activity.maybeShowAd();
                        activity.scrollCount = 0;
                        adCounter++;
                    }
                }else{
                    // Later attempts use the "profile" limit with no offset; with profile = 8, the
                    // 9th view after the last reset triggers one.
                    if(scrollCount>currentConfig.profile) {
                        activity.maybeShowAd();
                        activity.scrollCount = 0;
                        adCounter++;
                    }
                }
            }
            ImageView thumbnailView;
            // Recycles the view that the Gallery passes back and inflates a new one only when none
            // is given.
            if (convertView == null) {
                thumbnailView = (ImageView) inflater.inflate(R.layout.releasing, parent, false);
            }else{
                thumbnailView = (ImageView) convertView;
            }
            int thumbnailId = drawableIds.get(position);
            thumbnailView.setImageResource(thumbnailId);
            Drawable thumbnail = thumbnailView.getDrawable();
            if (thumbnail != null) {
                thumbnail.setDither(true);
            } else {
                Log.e("dams", String.format("siraj", thumbnailId, position));
            }
            return thumbnailView;
        }
    }
    /**
     * Decodes one full-size image in the background and hands it to the large preview, recycling
     * the bitmap it replaces.
     */
    class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {
        nabhas activity;
        BitmapFactory.Options opts;
        DecodeTask(nabhas activity) {
            this.activity = activity;
            opts = new BitmapFactory.Options();
            opts.inDither = false;
            // ARGB_8888 with dithering off keeps full colour precision for the preview.
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        void cancelDecode() {
            // requestCancelDecode aborts a decode already running inside BitmapFactory, which
            // cancel(true) alone does not stop.
            opts.requestCancelDecode();
            super.cancel(true);
        }
        @Override
        protected Bitmap doInBackground(Integer... params) {
            if(isCancelled()) return null;
            try{ return BitmapFactory.decodeResource(activity.getResources(), activity.resourceIds.get(params[0]), opts);
            }catch(OutOfMemoryError e) { return null; }
        }
        @Override
        protected void onPostExecute(Bitmap b) {
            if(b == null) return;
            // mCancel is set by requestCancelDecode, so a bitmap that completed just as it was
            // cancelled is recycled instead of shown.
            if(!(isCancelled() || opts.mCancel)) {
                if(activity.wallpaperBitmap != null) {
                    activity.wallpaperBitmap.recycle();
                }
                final ImageView view = activity.wallpaperView;
                view.setImageBitmap(b);
                activity.setWallpaperBitmap(b);
                Drawable drawable = view.getDrawable();
                drawable.setFilterBitmap(true);
                drawable.setDither(true);
                view.postInvalidate();
                // Clearing the reference tells onItemSelected that no decode is running.
                activity.setDecodeTask(null);
            }else{ b.recycle(); }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
            // The first resume follows onCreate and only counts; from the second resume on, the
            // tagged slot is loaded again if needed.
            targetingValue += 1;
            if(targetingValue>1) {
                boolean returned = false;
                if(targetingValue==2) { // initial
                    returned = true;
                }
                 // 2 or more
                if(targetingValue>2) {
                    returned = true;
                }

                if(returned) {
                    if(currentConfig.drafting22 == null) currentConfig.drafting22 = "";
                    AdSlot taggedSlot = new AdSlot(currentConfig.drafting22);
                    // Same gates as the tagged slot in applyWallpaperRules; when they fail,
                    // nothing is loaded or shown on this resume.
                    if(AdManager.getPlayerCount(this, secondaryKey) < taggedSlot.dailyShowLimit && AdManager.getPlacementCount(this, secondaryKey) < taggedSlot.dailyClickLimit && prefs.getLong("wraps", 0) < 1 && prefs.getBoolean("limbs", false)) {
                        if(AdManager.isAdReady(this)) {
                            // Runs again only when currentPlacement differs from secondaryKey.
                            // destroyAds is called first, before setProvider and loadInterstitialWithTag.
                            if (!AdManager.currentPlacement.equals(secondaryKey))
                            {
                                AdManager.destroyAds(this);
                                AdManager.setProvider(taggedSlot.provider);
                                AdManager.loadInterstitialWithTag(taggedSlot.adUnitId, this, secondaryKey);
                            }
                        }else{
                            // With no ad ready, a fresh tagged interstitial is requested so that
                            // maybeShowAd has one to show later.
                            AdManager.setProvider(taggedSlot.provider);
                            AdManager.loadInterstitialWithTag(taggedSlot.adUnitId, this, secondaryKey);
                        }
                    }
                }
                if(!returned) {
                    finish();
                }
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, which corresponds to the first permission in the
        // request array.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(permissionAction==1) {
                if (saveWallpaperToDownloads(gallery.getSelectedItemPosition())) reportWallpaperSaved();
            }
            if(permissionAction==2) {
                shareWallpaper(gallery.getSelectedItemPosition());
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed only to AdManager; the superclass handler is not called.
        AdManager.onAdActivityResult(requestCode, resultCode, data);
    }
    String selectedName;
    /**
     * Returns true only when the copy succeeded; onClick and onRequestPermissionsResult report the
     * save only in that case.
     */
    private boolean saveWallpaperToDownloads(int position) {
        InputStream stream = getResources().openRawResource(resourceIds.get(position));
        Bitmap wallpaperBitmap = BitmapFactory.decodeStream(stream);
        // The name comes from the unfiltered "east" array at the same position, so it matches
        // resourceIds only when every name in that array resolved.
        selectedName=getResources().getStringArray(R.array.east)[position];
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + handsetSeparator + prefs.getString("mais", emptyString) + appPrefix + selectedName + extension + extensionSuffix;
        File file = new File(path);
        // The original resource bytes are copied unchanged; the bitmap decoded above does not
        // reach the file.
        InputStream in = getResources().openRawResource(getResources().getIdentifier(selectedName, resourceType, getPackageName()));
        try { stream.close(); copyAndRegister(in, file); return true;
        } catch (IOException e) {e.printStackTrace(); return false;}
    }
    public void copyAndRegister(InputStream in, File destFile) throws IOException {
        // mkdirs also returns false when the directory already exists, so a false result alone
        // does not mean failure.
        if (!destFile.getParentFile().mkdirs())
            destFile.getParentFile().mkdirs();
        destFile.createNewFile();
        // Both streams are closed when the copy ends or throws; read returns -1 at end of stream,
        // which ends the loop.
        try (in; FileOutputStream out = new FileOutputStream(destFile)) {
            final byte buf[] = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
        // Runs only after a complete copy, because an IOException above skips it.
        registerMedia(destFile);
    }
    private void registerMedia(File file) {
        ContentValues values = new ContentValues();
        // Column names come from preference values, so the insert succeeds only if they name valid
        // MediaStore image columns.
        values.put(appPrefix+titleSuffix, file.getAbsolutePath());
        values.put(mimeTypeColumn, mimeBase+"/*");
        values.put(dataColumnPref, System.currentTimeMillis());
        nabhas.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    /**
     * Returns true when the directory already exists or was created, and false after logging when
     * mkdirs fails.
     */
    public static boolean ensureDirectory(String directory) { File dir = new File(directory); if (!dir.exists()) { if (!dir.mkdirs()) { Log.e("aquatic :: ", "fetch"); return false; } } return true; }
    public boolean isPlayServicesAvailable(Context context) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, including one the user could resolve by updating, counts
        // as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }
    // the raw resource holds hex-encoded, XOR-masked key/value lines that are copied into the preferences
    private String loadPrefsFromRaw() {
        String tmpXMl = "";
        BufferedReader reader = null;
        try {
            InputStream inputStream = getResources().openRawResource(R.raw.vioxx);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            tmpXMl = "";
            // The buffer is sized from available() and filled by a single read, so the whole
            // resource is expected to arrive at once with one char per byte.
            char[] lines = new char[inputStream.available()];
            reader.read(lines);
            reader.close();
            // The mask key is built by encodeXor from two fixed strings and then used by decodeXor
            // to unmask the hex text.
            String regularString = decodeXor(new String(lines), encodeXor("com.hd.anchorwallpaper.anchorpictures.image.wallpapersgoogle", "srepapllaw.egami.serutciprohcna.repapllawrohcna.dh.moc"));
            editor = prefs.edit();
            String[] individual_keys = regularString.split("\n");
            for(int i=0; i < individual_keys.length; i++){
                // Each line is split on double quotes: a line like "k" = "v" gives pieces "", k, "
                // = ", v, so the key is piece 1 and the value piece 3; lines with fewer than four
                // pieces are skipped.
                String[] put1 = individual_keys[i].split("\"");
                if(put1.length>3) {
                    String key = put1[1];
                    String value = put1[3];
                    editor.putString(key, value);
                }
            }
            editor.apply();
            prefs = this.getSharedPreferences(PREFS_KEY, MODE_PRIVATE);
        }catch (IOException e) {
            Log.e("ContentValues", e.getMessage());
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) { Log.e("ContentValues", e.getMessage());}
            }
        }
        // Always returns the empty string; callers rely on the preferences written above.
        return tmpXMl;
    }
    private void setupViews() {
        scrollCount=0;
        setContentView(R.layout.enroll);
        // The lists must be filled before the adapter is attached, because getCount reads
        // drawableIds.
        initResourceLists();

        setContentView(R.layout.enroll);

        gallery = findViewById(R.id.excl);
        gallery.setAdapter(new ImageAdapter(this));
        gallery.setOnItemSelectedListener(this);
        // With fling callbacks off, selection fires once the fling settles, not for every item
        // passed on the way.
        gallery.setCallbackDuringFling(false);

        findViewById(R.id.thigh).setOnClickListener(this);
        findViewById(R.id.architect).setOnClickListener(this);
        findViewById(R.id.jenna).setOnClickListener(this);
        wallpaperView = findViewById(R.id.scots);
    }

    /**
     * Turns hex pairs back into characters: each pair is parsed as a byte and XORed with the key
     * character at the same index, so pair "2b" (43) with key char 'a' (97) gives 74, 'J'. The
     * input must have even length and contain only hex digits.
     */
    private static String decodeXor(String s, String key) {
        StringBuilder out = new StringBuilder();
        // The key is doubled until it has at least one character per hex pair.
        while (key.length() < s.length() / 2) { key += key; }
        for (int i = 0; i < s.length(); i += 2) {
            int number1 = Integer.parseInt(s.substring(i, i + 2), 16);
            out.append(Character.toString((char) (key.charAt(i / 2) ^ number1)));
        }
        return out.toString();
    }
    /**
     * The inverse of decodeXor: each character is XORed with the key character at the same index
     * and written as two lowercase hex digits, so 'J' (74) with 'a' (97) gives "2b". A result
     * above 0xff would take more than two digits and shift every later pair.
     */
    private static String encodeXor(String s, String key) {
        String out = "";
        while (key.length() < s.length()) {
            key += key;
        }
        for (int i = 0; i < s.length(); i++) {
            String order1st = Integer.toHexString(Integer.valueOf(s.charAt(i)) ^ Integer.valueOf(key.charAt(i)));
            // Values below 16 get a leading zero so that each character takes exactly two digits.
            if (order1st.length()<2) {
                order1st = "0" + order1st;
            }
            if (i == 0) { out = order1st; }
            else{ out += order1st; }
        }
        return out;
    }
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Online means an active network that reports itself connected; no active network counts
        // as offline.
        return (info != null && info.isConnected());
    }
}
