/*
 * Drives the ad side of nabhas through Robolectric and the in-memory database: each test writes a
 * config record at path() or edits the "broader" preferences, launches again, then checks stored
 * settings, AdManager show counts, toasts or started screens. launchOnce runs before every test so
 * the settings read through setting() already exist, and emptyTheDatabase runs after each so no
 * record reaches the next test. The launchWith helpers write a record whose version is one above
 * the stored "adrenaline", which the replacement test shows a launch adopts.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote config, ad rules, interstitials, scroll ad, deferred ad, return, close. */
public class AdJobsTest extends AppTest {
    /**
     * Static and never reset, so each unityId() call in the run gives a new placement, whichever
     * test makes it.
     */
    private static int ids;

    /** A first launch, which fills the empty database and gives the settings. */
    @Before
    public void launchOnce() {
        // Without this launch setting() would return empty strings, since the settings are stored
        // by the app on its first run.
        launch();
    }

    @After
    public void emptyTheDatabase() {
        // Writing null clears the record, so the next launch finds an empty path.
        FirebaseDatabase.getInstance().getReference(path()).setValue(null);
    }

    @Test
    public void firstRunFillsTheEmptyRecordFromTheDefaults() {
        // Drops the record launchOnce wrote, so the coming launch meets an empty database.
        emptyTheDatabase();
        // A local config with no slots and merry 0, to tell whether the record is filled from it
        // or from the defaults.
        prefs.edit().putString("herring", json(config("", "", 0, setting("islander")))).commit();
        launch();
        ConfigRecord record = readRecord();
        assertEquals(flair(), record.practicing);
        assertEquals(setting("islander"), record.violates.brought);
        // merry is expected as the "javin" setting, not the 0 stored above, so the record comes
        // from the defaults while the rules ran on the local config.
        assertEquals(Long.parseLong(setting("javin")), record.violates.merry);
        assertEquals(Long.parseLong(setting("ours")), record.violates.advised);
        assertEquals("", record.violates.drafting21);
        assertFalse("the rules ran on the local config", prefs.getBoolean("limbs", true));
    }

    @Test
    public void aRecordOfAnotherVersionReplacesTheLocalConfig() {
        String slot = slot("unofficial", "unit", 0);
        // The record's version is the stored adrenaline plus one, here flair() + 1; after the
        // launch the stored version and the local config both equal the record, and the regular
        // slot was shown once under the insomnia tag.
        nabhas app = launchWith(slot, "").get();
        assertEquals(flair() + 1, prefs.getLong("adrenaline", 0));
        assertEquals(slot, new Gson().fromJson(setting("herring"), Config.class).drafting21);
        assertEquals(1, AdManager.getPlayerCount(app, setting("insomnia")));
    }

    @Test
    public void offlineTheRulesRunOnlyFromAVersionAtTheBaseline() {
        // With no active network the record can't be read, so the launch works from the local
        // config alone.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        prefs.edit().putString("herring", json(config(slot("unofficial", "unit", 0), "", flair(), setting("islander")))).commit();
        nabhas app = launch().get();
        assertEquals(1, AdManager.getPlayerCount(app, setting("insomnia")));
        // Lowering the stored version below flair; the count stays 1 after the relaunch, so that
        // launch showed no ad.
        prefs.edit().putLong("adrenaline", flair() - 1).commit();
        launch();
        assertEquals(1, AdManager.getPlayerCount(app, setting("insomnia")));
    }

    @Test
    public void theRollAndTheBrandTagStopTheAds() {
        String slot = slot("unofficial", "unit", 0);
        // merry 0 with the islander brand turns limbs false and shows no regular ad.
        nabhas app = launchWith(config(slot, slot, 0, setting("islander"))).get();
        assertFalse(prefs.getBoolean("limbs", true));
        assertEquals(0, AdManager.getPlayerCount(app, setting("insomnia")));
        emptyTheDatabase();
        // merry flair keeps the roll open, but the ideas brand sets docket and still no ad is
        // shown.
        app = launchWith(config(slot, slot, flair(), setting("ideas"))).get();
        assertTrue(prefs.getBoolean("docket", false));
        assertEquals(0, AdManager.getPlayerCount(app, setting("insomnia")));
    }

    @Test
    public void admobShowsTheRegularAdAndTheTaggedAdOnRequest() {
        // Both slots name the provider of the unofficial setting: the regular ad shows at launch,
        // the tagged one only through showTaggedAd, after which none is ready.
        nabhas app = launchWith(slot("unofficial", "unit", 0), slot("unofficial", "unit", 0)).get();
        assertEquals(1, AdManager.getPlayerCount(app, setting("insomnia")));
        showTaggedAd(app);
        assertFalse(AdManager.isAdReady(app));
    }

    @Test
    public void facebookShowsTheTaggedAdOnRequest() {
        nabhas app = launchWith(slot("incurred", "unit", 0), slot("incurred", "unit", 0)).get();
        showTaggedAd(app);
        assertFalse(AdManager.isAdReady(app));
    }

    @Test
    public void unityShowsBothAdsAndCountsWhatCompletes() {
        // unityId() gives each slot its own placement; insomnia counts 1 after launch, plymouth 1
        // after showTaggedAd, and iri 2, one for each show.
        nabhas app = launchWith(slot("certainty", unityId(), 0), slot("certainty", unityId(), 0)).get();
        assertEquals(1, AdManager.getPlacementCount(app, setting("insomnia")));
        showTaggedAd(app);
        assertEquals(1, AdManager.getPlacementCount(app, setting("plymouth")));
        assertEquals(2, AdManager.getPlacementCount(app, setting("iri")));
    }

    @Test
    public void diagnosticsReportWhatCannotBeShown() {
        nabhas app = launchWith(config("", "", flair(), setting("ideas"))).get();
        // With provider "none", each call below that can't show an ad raises one more toast: load,
        // show and the readiness check make three, the first and third with the bastard text.
        AdManager.setProvider("none");
        AdManager.loadInterstitialWithTag("unit", app, setting("plymouth"));
        assertEquals(setting("bastard"), ShadowToast.getTextOfLatestToast());
        AdManager.showAd(app, 0, setting("plymouth"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(AdManager.isAdReady(app));
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(setting("bastard"), ShadowToast.getTextOfLatestToast());
        AdManager.setProvider(setting("certainty"));
        // An id without the # separator raises a fourth toast and leaves unityPlacementId empty.
        AdManager.loadInterstitial("no placement", app, 0L, setting("insomnia"));
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("", AdManager.unityPlacementId);
    }

    @Test
    public void scrollingTheGalleryShowsTheTaggedAd() {
        nabhas app = launchWith("", slot("unofficial", "unit", 0)).get();
        String tag = setting("plymouth");
        assertEquals(0, AdManager.getPlayerCount(app, tag));
        Gallery gallery = app.findViewById(R.id.excl);
        Adapter cells = gallery.getAdapter();
        // Scrolls are advised plus 6, and i % getCount() cycles the cells so the loop can exceed
        // their number; with advised 4 that is 10 getView calls.
        long scrolls = new Gson().fromJson(setting("herring"), Config.class).advised + 6;
        for (int i = 0; i < scrolls; i++) cells.getView(i % cells.getCount(), null, gallery);
        // The tagged ad shows once from scrolling and is used up, so none stays ready.
        assertEquals(1, AdManager.getPlayerCount(app, tag));
        assertFalse(AdManager.isAdReady(app));
    }

    @Test
    public void aDelayedAdWaitsForTheCountdownScreen() {
        // A 3000 ms delay makes the launch start the arms countdown for a result instead of
        // showing the ad at once.
        nabhas app = launchWith(slot("unofficial", "unit", 3000), "").get();
        Intent countdown = shadowOf(app).getNextStartedActivityForResult().intent;
        assertEquals(arms.class.getName(), countdown.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(arms.class, countdown).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(setting("ownership"), ((TextView) root.getChildAt(0)).getText().toString());
        // At 2000 ms of the 3000 the screen is still open; 1000 ms more and it finishes with
        // RESULT_OK.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(screen.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // A cancelled result leaves daiwik at exile; only the OK result with the screen's intent
        // sets it to micah.
        shadowOf(app).receiveResult(countdown, Activity.RESULT_CANCELED, null);
        assertEquals(setting("exile"), setting("daiwik"));
        shadowOf(app).receiveResult(countdown, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(setting("micah"), setting("daiwik"));
    }

    @Test
    public void returningToTheAppReloadsAShownTaggedAd() {
        ActivityController<nabhas> controller = launchWith("", slot("unofficial", "unit", 0));
        showTaggedAd(controller.get());
        assertFalse(AdManager.isAdReady(controller.get()));
        // Showing used the tagged ad up; pause then resume starts a load, and idling the looper
        // runs the posted load callback so it is ready again.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(AdManager.isAdReady(controller.get()));
    }

    @Test
    public void closingDropsOrDestroysTheAds() {
        ActivityController<nabhas> controller = launchWith("", slot("unofficial", "unit", 0));
        // With the AdMob provider, destroy sets admobAdAlt to null; with the Facebook one below,
        // the loaded ad is destroyed so isAdReady turns false.
        controller.pause().stop().destroy();
        assertNull(AdManager.admobAdAlt);
        emptyTheDatabase();
        controller = launchWith("", slot("incurred", "unit", 0));
        assertTrue(AdManager.isAdReady(controller.get()));
        controller.pause().stop().destroy();
        assertFalse(AdManager.isAdReady(controller.get()));
    }

    @Test
    public void shouldShowAdKeepsItsCadenceAndDailyLimit() {
        nabhas app = launch().get();
        StringBuilder shown = new StringBuilder();
        // With these arguments, uses 3, 6 and 9 of the first nine return true, giving "369".
        for (int use = 1; use <= 9; use++) shown.append(AdManager.shouldShowAd(app, "cadence", 2L, 3L, 1000L) ? use : "");
        assertEquals("369", shown.toString());
        // The key is "nanny" and the tag; stored as 5 with a limit argument of 5, each of uses 10
        // to 12 returns false.
        prefs.edit().putLong("nannycadence", 5).commit();
        for (int use = 10; use <= 12; use++) assertFalse(AdManager.shouldShowAd(app, "cadence", 2L, 3L, 5L));
    }

    @Test
    public void adSlotReadsOneSlotAndAnEmptyOne() {
        // The leading space before 2 is trimmed, and game#place stays whole since the split is on
        // commas only.
        AdSlot slot = new AdSlot("1, 2,3,4,5,unity,game#place,3000");
        assertEquals("1 2 3 4 5 unity game#place 3000", slot.dailyShowLimit + " " + slot.dailyClickLimit + " " + slot.startAt + " "
                + slot.interval + " " + slot.dailyLimit + " " + slot.provider + " " + slot.adUnitId + " " + slot.delayMillis);
        // An empty string splits into one value, fewer than eight, so every field keeps its
        // default.
        AdSlot empty = new AdSlot("");
        assertEquals("0 0 0 0 0   0", empty.dailyShowLimit + " " + empty.dailyClickLimit + " " + empty.startAt + " "
                + empty.interval + " " + empty.dailyLimit + " " + empty.provider + " " + empty.adUnitId + " " + empty.delayMillis);
    }

    /** The tagged ad waits until asked for, then showAd shows it and counts the show. */
    private void showTaggedAd(nabhas app) {
        String tag = setting("plymouth");
        // The tagged ad must be loaded but not yet counted; after showAd the plymouth count is 1
        // and daiwik equals micah.
        assertTrue(AdManager.isAdReady(app));
        assertEquals(0, AdManager.getPlayerCount(app, tag));
        AdManager.showAd(app, 0, tag);
        assertEquals(1, AdManager.getPlayerCount(app, tag));
        assertEquals(setting("micah"), setting("daiwik"));
    }

    /** Puts a record of the next version with these ad slots on the server, and launches again. */
    private ActivityController<nabhas> launchWith(String regular, String tagged) {
        // merry flair keeps the roll's ads on and islander is the brand that lets them run.
        return launchWith(config(regular, tagged, flair(), setting("islander")));
    }

    private ActivityController<nabhas> launchWith(Config config) {
        ConfigRecord record = new ConfigRecord();
        // One above the stored version, so the launch takes the record as new.
        record.practicing = prefs.getLong("adrenaline", 0) + 1;
        record.violates = config;
        FirebaseDatabase.getInstance().getReference(path()).setValue(record);
        return launch();
    }

    private Config config(String regular, String tagged, long merry, String brought) {
        // Starts from the stored local config so every field not set here keeps its stored value.
        Config config = new Gson().fromJson(setting("herring"), Config.class);
        config.drafting21 = regular;
        config.drafting22 = tagged;
        config.merry = merry;
        config.brought = brought;
        return config;
    }

    /** An ad slot with open limits for the provider that the setting names. */
    private String slot(String provider, String id, long delay) {
        // Mapped by AdSlot as 10 shows, 10 clicks, startAt 0, interval 1, daily limit 1000, then
        // provider, id and delay in ms.
        return "10,10,0,1,1000," + setting(provider) + "," + id + "," + delay;
    }

    private static String unityId() {
        // Pre-increment: the first call in the run gives game#placement1.
        return "game#placement" + ++ids;
    }

    /** The settings' range of rolls: as merry it keeps every roll's ads on; it is also the baseline version. */
    private long flair() {
        return Long.parseLong(setting("flair"));
    }

    private String path() {
        return setting("durability") + setting("fabulous");
    }

    private static String json(Config config) {
        return new Gson().toJson(config);
    }

    private ConfigRecord readRecord() {
        // A one-element array lets the anonymous listener hand its value back out.
        ConfigRecord[] value = new ConfigRecord[1];
        FirebaseDatabase.getInstance().getReference(path()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(ConfigRecord.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
        // Idling the main looper lets the listener run before the value is returned.
        shadowOf(getMainLooper()).idle();
        return value[0];
    }
}
