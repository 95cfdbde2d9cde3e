/*
 * Checks the wallpaper side of nabhas: the gallery filled from the east array, the preview
 * following the selection, setting the wallpaper, saving into Downloads with a MediaStore row, and
 * sharing through a content URI. Save and share wait for the storage permission, which answer
 * grants or refuses as the platform would. Images are compared by their top-left pixel, since the
 * preview and the shared PNG are decoded copies. Messages the app shows are read by starting mohin
 * from the intent the app started.
 */
package com.hd.anchorwallpaper.anchorpictures.image.wallpapers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, browse and preview, set, save, share, and the permission answer. */
public class WallpaperJobsTest extends AppTest {
    /**
     * The one permission each request here is expected to ask for.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void launchReadsTheSettingsAndLoadsTheGallery() {
        nabhas app = launch().get();
        // enrollment counts launches: 1 after the first, 2 after the second below.
        assertEquals(1, prefs.getLong("enrollment", 0));
        Config stored = new com.google.gson.Gson().fromJson(setting("herring"), Config.class);
        assertEquals(setting("islander"), stored.brought);
        assertEquals(Long.parseLong(setting("javin")), stored.merry);
        // The stored version starts at the flair setting.
        assertEquals(Long.parseLong(setting("flair")), prefs.getLong("adrenaline", 0));
        Gallery gallery = app.findViewById(R.id.excl);
        int wallpapers = app.getResources().getStringArray(R.array.east).length;
        // One gallery cell per name in east.
        assertEquals(wallpapers, gallery.getAdapter().getCount());
        launch();
        assertEquals(2, prefs.getLong("enrollment", 0));
    }

    @Test
    public void selectingAWallpaperPreviewsIt() throws Exception {
        nabhas app = launch().get();
        ImageView preview = app.findViewById(R.id.scots);
        int first = previewColour(preview);
        select(app, 2);
        assertEquals(colour(wallpaper(2)), previewColour(preview));
        // Position 2 differs in colour from the first preview, so the preview really changed.
        assertNotEquals(first, previewColour(preview));
        select(app, 1);
        assertEquals(colour(wallpaper(1)), previewColour(preview));
    }

    @Test
    public void setMakesTheSelectedImageTheWallpaper() throws Exception {
        nabhas app = launch().get();
        select(app, 1);
        app.findViewById(R.id.thigh).performClick();
        // The exact bytes of the selected image reach the wallpaper service; strategy and weir
        // each count 1.
        assertArrayEquals(wallpaper(1), WallpaperServiceShadow.wallpaper);
        assertEquals(1, prefs.getLong("strategy", 0));
        assertEquals(1, prefs.getLong("weir", 0));
        // The message stored under lubbock is the one mohin then shows.
        assertEquals(setting("kilometers"), setting("lubbock"));
        assertEquals(setting("kilometers"), message(app));
    }

    @Test
    public void saveAsksForStorageThenCopiesTheImageIntoDownloads() throws Exception {
        nabhas app = launch().get();
        select(app, 2);
        app.findViewById(R.id.architect).performClick();
        // The click only asks for storage; nothing is copied until the answer.
        assertEquals(STORAGE, shadowOf(app).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads().length);
        answer(app, PackageManager.PERMISSION_GRANTED);
        File[] saved = downloads();
        assertEquals(1, saved.length);
        assertArrayEquals(wallpaper(2), Files.readAllBytes(saved[0].toPath()));
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(1, rows.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.get(0).getUri());
        ContentValues row = rows.get(0).getContentValues();
        assertEquals(saved[0].getAbsolutePath(), row.getAsString(MediaStore.MediaColumns.DATA));
        // The MIME type begins with the vale setting and a slash.
        assertTrue(row.getAsString(MediaStore.MediaColumns.MIME_TYPE).startsWith(setting("vale") + "/"));
        assertNotNull(row.getAsLong(MediaStore.MediaColumns.DATE_ADDED));
        assertEquals(1, prefs.getLong("trousers", 0));
        assertEquals(1, prefs.getLong("situ", 0));
        // The message is the hire setting followed by the saved file's name.
        assertEquals(setting("hire") + saved[0].getName(), message(app));

        select(app, 0);
        // The permission is already granted, so this save writes a second file without a new
        // request and raises trousers to 2.
        app.findViewById(R.id.architect).performClick();
        assertEquals(2, downloads().length);
        assertEquals(2, prefs.getLong("trousers", 0));
    }

    @Test
    public void shareSendsAPngThroughTheFileProvider() throws Exception {
        nabhas app = launch().get();
        select(app, 1);
        app.findViewById(R.id.jenna).performClick();
        // Share needs the same permission; the chooser starts only after the grant.
        answer(app, PackageManager.PERMISSION_GRANTED);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(setting("cross"), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The grant flag gives the receiving app read access to the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, uri.getScheme());
        assertEquals(app.getPackageName(), uri.getAuthority());
        ContentResolver resolver = app.getContentResolver();
        assertEquals(resolver.getType(uri), send.getType());
        // The type is image/png whatever the source, and the PNG decodes to the raw wallpaper's
        // top-left colour.
        assertEquals("image/png", send.getType());
        byte[] png = resolver.openInputStream(uri).readAllBytes();
        assertEquals(colour(wallpaper(1)), colour(png));
    }

    @Test
    public void aRefusedPermissionSavesAndSharesNothing() {
        nabhas app = launch().get();
        // No selection is made; with both requests refused there is no file, no started activity
        // and trousers stays 0.
        app.findViewById(R.id.architect).performClick();
        answer(app, PackageManager.PERMISSION_DENIED);
        app.findViewById(R.id.jenna).performClick();
        answer(app, PackageManager.PERMISSION_DENIED);
        assertEquals(0, downloads().length);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, prefs.getLong("trousers", 0));
    }

    private void select(nabhas app, int position) {
        Gallery gallery = app.findViewById(R.id.excl);
        // Idling lets the selection listener and the decode it starts run.
        gallery.setSelection(position);
        shadowOf(getMainLooper()).idle();
    }

    /** Answers, as the platform does, the permission request that app has just made. */
    private void answer(Activity app, int result) {
        // The request shows up as a started activity with the request-permissions action.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        // Granted before the result is delivered, so a check made when it arrives finds the
        // permission held.
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(app).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    private static File[] downloads() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        // listFiles returns null when the folder is missing, as before any save.
        return files == null ? new File[0] : files;
    }

    /** The text that mohin, started by app, shows. */
    private static String message(Activity app) {
        // Takes the next started activity, so anything started before mohin fails this assert.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(mohin.class.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(mohin.class, started).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) root.getChildAt(0)).getText().toString();
    }

    private static int colour(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length).getPixel(0, 0);
    }

    private static int previewColour(ImageView preview) {
        // The preview is expected to hold a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
