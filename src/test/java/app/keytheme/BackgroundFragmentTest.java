/*
 * Tests the background page inside HomeActivity and holds the helpers that AnimatedBgFragmentTest
 * reuses. Each test launches the app, finds the fragment among the pages, taps grid items and
 * answers the confirm dialog with No and then Yes. It then checks the static ThemeSettings fields
 * against the MYPREF prefs. The cases cover applying a bundled or user background, the extra alert
 * when a photo is set, downloading an http entry through a local proxy, and picking, scaling,
 * rotating and cropping a photo.
 */
package app.keytheme;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.karumi.dexter.DexterActivity;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;
import com.lantavel.theme.Glitter.keyboard.activity.PhotoCropActivity;
import com.sun.net.httpserver.HttpServer;

import config.ThemeSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackgroundFragmentTest {
    static final String BLANK = "file:///android_asset/backgroundblank/blank_";

    static Application app() { return RuntimeEnvironment.getApplication(); }
    /**
     * Same file as ThemeSettings.prefsName; mode 0 is MODE_PRIVATE.
     */
    static SharedPreferences prefs() { return app().getSharedPreferences("MYPREF", 0); }
    /**
     * Runs tasks posted to the paused main looper.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    static File giftheme(String name) {
        // User and downloaded images live here; mkdirs lets tests create files in it.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app().getPackageName() + "/giftheme");
        dir.mkdirs();
        return new File(dir, name);
    }

    static HomeActivity home() {
        // The launch intent starts the app as a launcher tap would; setup drives the activity to
        // resumed.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
        idle();
        // Cleared so later getNextStartedActivity calls see only starts caused by the test.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    static <T> T page(HomeActivity a, Class<T> type) {
        // Searches top-level fragments and one level of their children; null if nothing matches.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment p : f.getChildFragmentManager().getFragments()) if (type.isInstance(p)) return type.cast(p);
        }
        return null;
    }

    static List<Object> items(AdapterView<?> grid) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) list.add(grid.getItemAtPosition(i));
        return list;
    }

    static Dialog tap(AdapterView<?> grid, int position) {
        // No item view is passed; the position doubles as the id.
        grid.performItemClick(null, position, position);
        // The dialog shown most recently, which is the one the tap opened.
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog d) { return ((TextView) d.findViewById(R.id.txt_msg)).getText().toString(); }

    static String noThenYes(AdapterView<?> grid, int position) {
        Dialog d = tap(grid, position);
        // No must close the dialog without applying; the second tap's Yes applies.
        d.findViewById(R.id.txt_no).performClick();
        assertFalse(d.isShowing());
        d = tap(grid, position);
        d.findViewById(R.id.txt_yes).performClick();
        // Lets work posted by the apply step finish before the toast is read.
        idle();
        assertFalse(d.isShowing());
        // The toast uses a custom view, so its text comes from txt_toast.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_toast)).getText().toString();
    }

    static void alert(int button) {
        // Answers the extra alert shown when a photo is set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * 99 comes back when no result extra was set, which no grid position here matches.
     */
    static int selected(Activity a) { return shadowOf(a).getResultIntent().getIntExtra("selected", 99); }

    @Test
    public void tappedBackgroundIsAppliedAndStored() throws Exception {
        File mine = giftheme("mine.png");
        mine.createNewFile();
        // Seeds flags that applying a background must clear.
        prefs().edit().putBoolean("isGifOn", true).putBoolean("isColorCodeChange", true).commit();
        HomeActivity a = home();
        AdapterView<?> grid = page(a, BackgroundFragment.class).themeGrid;
        // The user file follows the three bundled blanks, at position 3.
        assertEquals(Arrays.asList(BLANK + "1.png", BLANK + "2.png", BLANK + "3.png", mine.getPath()), items(grid));
        assertEquals("Apply This Background ?", text(tap(grid, 3)));
        assertEquals("Background Apply Successfully", noThenYes(grid, 3));
        assertTrue(ThemeSettings.isBgOn && prefs().getBoolean("isBgOn", false));
        assertFalse(ThemeSettings.isGifOn || prefs().getBoolean("isGifOn", true) || prefs().getBoolean("isColorCodeChange", true));
        assertEquals(mine.getPath(), prefs().getString("SelectedBgPath", null));
        assertEquals(3, selected(a));
    }

    @Test
    public void photoSetAlertKeepsPhotoOnNoAndDropsItOnYes() {
        prefs().edit().putBoolean("isPhotoSet", true).commit();
        HomeActivity a = home();
        AdapterView<?> grid = page(a, BackgroundFragment.class).themeGrid;
        noThenYes(grid, 1);
        alert(Dialog.BUTTON_NEGATIVE);
        assertTrue(ThemeSettings.isPhotoSet && !prefs().contains("SelectedBgPath"));
        // Unlike the GIF page, No here leaves theme_no at -2.
        assertEquals(-2, prefs().getInt("theme_no", 0));
        noThenYes(grid, 1);
        alert(Dialog.BUTTON_POSITIVE);
        assertFalse(ThemeSettings.isPhotoSet || prefs().getBoolean("isPhotoSet", true));
        // Position 1 maps to blank_2.png.
        assertEquals(BLANK + "2.png", prefs().getString("SelectedBgPath", null));
        assertEquals(1, selected(a));
    }

    @Test
    public void httpEntryIsDownloadedAndGridReloadsEvenOnFailure() throws Exception {
        // Port 0 lets the system pick a free port. Only a path ending in /bg/rose.png gets a
        // 3-byte body; anything else gets a 404.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            boolean found = ex.getRequestURI().getPath().endsWith("/bg/rose.png");
            ex.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
            if (found) ex.getResponseBody().write("png".getBytes());
            ex.close();
        });
        server.start();
        // The standard http.proxyHost and http.proxyPort properties send the app's plain HTTP
        // requests to this local server, whatever host the URL names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        BackgroundFragment f = page(home(), BackgroundFragment.class);
        try {
            // gone fails first, which shows that the progress dialog still closes and the grid
            // still reloads after a 404.
            for (String name : new String[] {"gone", "rose"}) {
                // Appended after the three blanks, so it sits at position 3.
                f.imagePaths.add("http://host/" + name + ".png");
                noThenYes(f.themeGrid, 3);
                // Polls up to 200 × 20 ms = 4 s, idling the main looper so the download's
                // completion can run.
                for (int i = 0; i < 200 && f.progressDialog.isShowing(); i++) { Thread.sleep(20); idle(); }
                assertFalse(f.progressDialog.isShowing());
            }
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
        File rose = giftheme("rose.png");
        // 3 bytes, the body the server sent.
        assertEquals(3, rose.length());
        // After reloading, the grid shows the downloaded file in place of the http entries, and it
        // is the stored background.
        assertEquals(Arrays.asList(BLANK + "1.png", BLANK + "2.png", BLANK + "3.png", rose.getPath()), items(f.themeGrid));
        assertEquals(rose.getPath(), prefs().getString("SelectedBgPath", null));
    }

    static AdapterView<?> photoList(HomeActivity a) {
        page(a, BackgroundFragment.class).customPhotoButton.performClick();
        // The custom photo button asks for storage permission through Dexter, which may start its
        // own activity. Granting first and then running that activity delivers the granted result.
        Intent dexter = shadowOf(app()).getNextStartedActivity();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (dexter != null) Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        idle();
        // The ListDialog's root layout: child 0 is its title, child 1 its list.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Select Photo", ((TextView) root.getChildAt(0)).getText().toString());
        return (AdapterView<?>) root.getChildAt(1);
    }

    @Test
    public void pickedPhotoIsScaledRotatedAndCropped() throws Exception {
        File photo = new File(app().getCacheDir(), "photo.jpg");
        Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        ExifInterface exif = new ExifInterface(photo.getPath());
        // EXIF orientation 6 means the image must be turned 90° clockwise to display.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        HomeActivity a = home();
        AdapterView<?> list = photoList(a);
        assertEquals(Arrays.asList("Choose From Library", "Cancel"), items(list));
        // Cancel, at position 1, closes the dialog and starts nothing.
        list.performItemClick(null, 1, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        photoList(a).performItemClick(null, 0, 0);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
        // A file URI, so getPathFromUri returns its path directly.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // the 320x470 screen gives a 320x370 box: sample size 2, then turned by EXIF 6
        Bitmap temp = BitmapFactory.decodeFile(DiyCustomActivity.tempPhotoFile.getPath());
        // 2000x1000 halved to 1000x500, then the quarter turn swaps the sides.
        assertEquals("500x1000", temp.getWidth() + "x" + temp.getHeight());

        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertFalse(crop.getBooleanExtra("flg", true));
        PhotoCropActivity c = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
        // Done writes keyboard_image.png, sets the photo flag in the field and the prefs, and
        // returns RESULT_OK.
        c.findViewById(R.id.btnDone).performClick();
        assertTrue(new File(app().getFilesDir(), "keyboard_image.png").length() > 0);
        assertTrue(ThemeSettings.isPhotoSet && prefs().getBoolean("isPhotoSet", false));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
    }
}
