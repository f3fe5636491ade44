/*
 * Robolectric tests for DiyCustomActivity, the keyboard customisation screen. Each test seeds the
 * shared preferences, opens the screen through open or by building it directly, and drives its
 * buttons, lists, seek bar and colour dialog. It then checks the stored preferences, the
 * ThemeSettings statics and the preview views. open re-reads ThemeSettings from the preferences,
 * so seeding must be committed before it. The alarm manager and the reminder let tests see the
 * daily reminder cancelled, left unset or scheduled again.
 */
package com.lantavel.theme.Glitter.keyboard.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;
import com.lantavel.theme.Glitter.keyboard.common.HorizontalListView;
import com.lantavel.theme.Glitter.keyboard.utils.ShowPhotoNotification;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import config.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DiyCustomActivityTest {
    static final String BG = "file:///android_asset/background/bg_1.png";
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences(ThemeSettings.prefsName, 0);
    final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Same request code, target service and flag as the activity's reminder, so it compares equal
     * to the scheduled alarm's operation and can also pre-schedule that alarm.
     */
    final PendingIntent reminder = PendingIntent.getService(app, 0, new Intent(app, ShowPhotoNotification.class), PendingIntent.FLAG_UPDATE_CURRENT);
    DiyCustomActivity a;

    // Loads the prefs as HomeActivity does, then opens the screen as the Themes tab's DIY button does.
    ActivityController<DiyCustomActivity> open(boolean fromNotification) {
        // ThemeSettings keeps its state in statics that can outlive a test, so init re-reads the
        // committed preferences and isExternalTheme is forced back to false.
        ThemeSettings.init(app);
        ThemeSettings.isExternalTheme = false;
        ActivityController<DiyCustomActivity> c = Robolectric.buildActivity(DiyCustomActivity.class,
                new Intent(app, DiyCustomActivity.class).putExtra("NotificationFlg", fromNotification)).setup();
        a = c.get();
        idle();
        return c;
    }

    /**
     * Four seconds of looper time covers the styling posted two seconds after start, as well as
     * everything posted without delay.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); }

    <T extends View> T v(int id) { return a.findViewById(id); }

    /**
     * Returns the boxed stored value, or null when the key was never written, so assertNull shows
     * that a step stored nothing.
     */
    Object pref(String key) { return prefs.getAll().get(key); }

    // After a layout pass, a finger goes down at x1, moves to x2 and lifts there.
    static void touch(View v, float x1, float x2) {
        // The idle gives the view a layout pass first, so getHeight is real and y at half height
        // falls inside the view.
        idle();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Action 0 is ACTION_DOWN, so only the down event uses x1. All three events share down
            // time 0, event time 50 and no meta state.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 50, action, action == 0 ? x1 : x2, v.getHeight() / 2f, 0));
        }
    }

    /**
     * The view passed is null, so the item listener has to work from the position alone.
     */
    void tapItem(int list, int position) { ((HorizontalListView) v(list)).performItemClick(null, position, position); }

    // Presses ok in the colour picker, which starts at white.
    static void pickWhite() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's choice reach the preferences and views before the caller asserts.
        idle();
    }

    /**
     * For a typeface made from an asset, Robolectric records the asset path as the family name, so
     * this returns the label's font file.
     */
    String font(int label) { return shadowOf(((TextView) v(label)).getTypeface()).getFontDescription().getFamilyName(); }

    /**
     * PorterDuffColorFilter compares by colour and mode, so assertEquals can match it against a
     * view's filter.
     */
    static ColorFilter tint(int color) { return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN); }

    /**
     * Casts to BitmapDrawable, so assertNull(bitmap()) means a bitmap drawable holding no bitmap;
     * any other drawable throws instead.
     */
    Object bitmap() { return ((BitmapDrawable) ((ImageView) v(R.id.iv_image)).getDrawable()).getBitmap(); }

    int bgColor() { return ((ColorDrawable) v(R.id.iv_image).getBackground()).getColor(); }

    /**
     * The preview's weight reveals the orientation: 4.5 in portrait, 4.0 in landscape.
     */
    float weight() { return ((LinearLayout.LayoutParams) v(R.id.keyboardPreview).getLayoutParams()).weight; }

    // Waits until Glide has replaced its placeholder with the photo.
    void awaitPhoto() throws InterruptedException {
        // Glide shows temploadbg until the photo decodes; comparing ConstantState by identity
        // tells the placeholder from the photo.
        Drawable.ConstantState placeholder = a.getDrawable(R.drawable.temploadbg).getConstantState();
        // Up to 100 rounds of 50 ms, about five seconds. The sleep lets Glide's threads finish,
        // and the idle runs what they post.
        for (int i = 0; i < 100 && ((ImageView) v(R.id.iv_image)).getDrawable().getConstantState() == placeholder; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(bitmap());
    }

    @Test
    public void previewShowsStoredStyleKeySetAndKeyboardImage() {
        prefs.edit().putInt("KeyTrans", 200).putInt("transparentBlackbg", 200).putInt("transparentTopbg", 180)
                .putInt("textColorCode", 0xFFFF0000).commit();
        ThemeSettings.resetTheme(app, 1);
        ThemeSettings.resetKeyboard(app, 3);
        open(false);
        // KeyTrans 200 gives 200 * 100 / 255 = 78 in integer division.
        assertEquals("78%", ((TextView) v(R.id.percentage)).getText().toString());
        assertEquals(200, ((SeekBar) v(R.id.setTranparentKeySeekBar)).getProgress());
        assertEquals(200, ((BitmapDrawable) v(R.id.buttonq).getBackground()).getAlpha());
        assertEquals(180, v(R.id.relativeChangeWight).getBackground().getAlpha());
        assertEquals(0xFFFF0000, ((TextView) v(R.id.textViewq)).getCurrentTextColor());
        assertEquals("rob.ttf", font(R.id.textViewq));
        // The menu icon is tinted with the text colour through SRC_IN.
        assertEquals(tint(0xFFFF0000), v(R.id.menuButton).getBackground().getColorFilter());
        assertNotNull(bitmap());
    }

    @Test
    public void externalThemeKeysShowItsKeyImage() throws Exception {
        // The 7 px width checked below proves the keys use this file and not a bundled image.
        File key = new File(app.getFilesDir(), "themes/theme3/mdpi/key_unpresed.9.png");
        key.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(key)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        prefs.edit().putInt("KeyTrans", 200).commit();
        ThemeSettings.init(app);
        ThemeSettings.isExternalTheme = true;
        ThemeSettings.themeFolderPath = app.getFilesDir() + "/themes";
        ThemeSettings.themeNumber = 3;
        // The finally restores the static even if setup throws, so later tests get a bundled
        // theme.
        try {
            a = Robolectric.buildActivity(DiyCustomActivity.class, new Intent(app, DiyCustomActivity.class).putExtra("NotificationFlg", false)).setup().get();
            idle(); // the keys are styled two seconds in
        } finally {
            ThemeSettings.isExternalTheme = false;
        }
        BitmapDrawable keys = (BitmapDrawable) v(R.id.buttonq).getBackground();
        assertEquals(7, keys.getBitmap().getWidth());
        assertEquals(200, keys.getAlpha());
    }

    @Test
    public void tappingAFontStoresItRestylesLabelsAndMarksIt() {
        open(false);
        v(R.id.buttonFont).performClick();
        HorizontalListView list = v(R.id.FontList);
        // This first touch, at x 1, also does the layout pass; it must store no font.
        touch(list, 1, 1);
        assertNull(pref("CurrFontStyle"));
        // Five pixels past child 2's left edge lands inside that row, so index 2 is chosen.
        int x = list.getChildAt(2).getLeft() + 5;
        touch(list, x, x);
        assertEquals(2, pref("CurrFontStyle"));
        idle();
        assertEquals(ThemeSettings.fontAssets[2], font(R.id.textViewm));
        // The chosen row gets background 0xFFE91E63 and the others 0, transparent.
        assertEquals(0xFFE91E63, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void fontColourFromPaletteOrPickerRecoloursLabelsAndIcons() {
        open(false);
        v(R.id.buttonColor).performClick();
        // Palette cell 3 stores -1294214; cell 0 opens the colour dialog instead.
        tapItem(R.id.FontColorList, 3);
        idle();
        assertEquals(Arrays.asList(-1294214, true), Arrays.asList(pref("textColorCode"), pref("isColorCodeChange")));
        assertEquals(-1294214, ((TextView) v(R.id.textViewa)).getCurrentTextColor());
        tapItem(R.id.FontColorList, 0);
        pickWhite();
        assertEquals(-1, pref("textColorCode"));
        assertEquals(tint(-1), v(R.id.spaceIcon).getBackground().getColorFilter());
    }

    @Test
    public void backgroundColourFromPaletteTurnsGifAndPhotoOffAndShows() throws Exception {
        prefs.edit().putBoolean("isGifOn", true).putBoolean("isBgOn", true).putString("SelectedBgPath", BG).commit();
        open(false);
        // Waiting for the photo first means the final null bitmap shows the pick removed it, not
        // that it never loaded.
        awaitPhoto();
        tapItem(R.id.BgColorList, 5);
        // Cell 5 stores its colour and 5 as the portrait set id, marks both orientations changed,
        // and turns gif and photo off.
        assertEquals(Arrays.asList(-12627531, 5, true, true, false, false), Arrays.asList(pref("defaultBgColor"), pref("backgroundColorsetid"),
                pref("ispotraitbgcolorchange"), pref("islandscapebgcolorchange"), pref("isGifOn"), pref("isBgOn")));
        idle();
        assertEquals(-12627531, bgColor());
        assertNull(bitmap());
    }

    // The picker path left a photo background on, so the photo hid the picked colour.
    @Test
    public void backgroundColourFromPickerResetsBothSetIdsAndTurnsPhotoOff() throws Exception {
        // Non-zero set ids and colour are seeded so that resets to 0 and the white from the dialog
        // are visible.
        prefs.edit().putBoolean("isBgOn", true).putString("SelectedBgPath", BG)
                .putInt("defaultBgColor", 5).putInt("backgroundColorsetid", 4).putInt("backgroundColorsetidLand", 6).commit();
        open(false);
        awaitPhoto();
        tapItem(R.id.BgColorList, 0);
        pickWhite();
        assertEquals(Arrays.asList(-1, 0, 0, false), Arrays.asList(pref("defaultBgColor"), pref("backgroundColorsetid"), pref("backgroundColorsetidLand"), pref("isBgOn")));
        assertEquals(-1, bgColor());
        assertNull(bitmap());
    }

    @Test
    public void releasingTheSeekBarStoresTheTransparenciesByTheTopBarRule() {
        open(false);
        v(R.id.opacityButton).performClick();
        SeekBar bar = v(R.id.setTranparentKeySeekBar);
        touch(bar, 200, 80);
        int p = bar.getProgress();
        assertTrue(p > 40 && p < 128);
        assertEquals(p * 100 / 255 + "%", ((TextView) v(R.id.percentage)).getText().toString());
        // Keys and black background take the progress and the top bar takes double it: progress
        // 100 shows "39%" and stores 200.
        assertEquals(Arrays.asList(p, p, 2 * p), Arrays.asList(pref("KeyTrans"), pref("transparentBlackbg"), pref("transparentTopbg")));
        assertEquals(p, v(R.id.buttonz).getBackground().getAlpha());
        // Above 127 the top bar is opaque; at 40 or below it keeps its last value.
        touch(bar, 200, 350);
        assertEquals(255, pref("transparentTopbg"));
        touch(bar, 200, 0);
        // At progress 0 the top bar keeps the 255 from the previous drag.
        assertEquals(Arrays.asList(0, 255), Arrays.asList(pref("KeyTrans"), pref("transparentTopbg")));
    }

    @Test
    public void landscapeAndResetRestoreTheThemeImageAndCancelTheReminder() throws Exception {
        // Landscape flags and set id 7 are seeded so the reset can be seen clearing them. tmpPos 1
        // is the index ThemeListFragmentTest pairs with 0beauty_girl/beauty_girl 2.png, the image
        // the reset writes back.
        prefs.edit().putBoolean("isLandScapePhotoSet", true).putBoolean("islandscapebgcolorchange", true)
                .putInt("backgroundColorsetidLand", 7).putInt("tmpPos", 1).commit();
        File land = new File(app.getFilesDir(), "keyboard_image_land.png");
        // An empty file, so the byte comparison passes only if the reset rewrote it.
        new FileOutputStream(land).close();
        // An already scheduled reminder, which the reset must cancel.
        alarms.setRepeating(AlarmManager.RTC_WAKEUP, 1000, 86400000L, reminder);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        open(false);
        v(R.id.landscapeButton).performClick();
        idle();
        assertEquals(4.0f, weight(), 0);
        v(R.id.btnClearBg).performClick();
        idle();
        assertArrayEquals(app.getAssets().open("0beauty_girl/beauty_girl 2.png").readAllBytes(), Files.readAllBytes(land.toPath()));
        assertEquals(Arrays.asList(false, false, 0), Arrays.asList(pref("isLandScapePhotoSet"), pref("islandscapebgcolorchange"), pref("backgroundColorsetidLand")));
        assertNotNull(bitmap());
        assertEquals(View.GONE, v(R.id.btnClearBg).getVisibility());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        v(R.id.potraitButton).performClick();
        assertEquals(4.5f, weight(), 0);
    }

    @Test
    public void fromTheNotificationInANewProcessShowsTheStoredStyle() {
        // The statics differ from the stored values and init is not called, so the screen opened
        // from the notification must load the preferences itself.
        prefs.edit().putInt("KeyTrans", 200).putInt("CurrFontStyle", 4).commit();
        ThemeSettings.keyTransparency = 128;
        ThemeSettings.currentFontStyle = 0;
        a = Robolectric.buildActivity(DiyCustomActivity.class,
                new Intent(app, DiyCustomActivity.class).putExtra("NotificationFlg", true)).setup().get();
        idle();
        assertEquals("78%", ((TextView) v(R.id.percentage)).getText().toString());
        assertEquals(ThemeSettings.fontAssets[4], font(R.id.textViewq));
    }

    @Test
    public void backReturnsOkAndFromTheNotificationReschedulesAndOpensHome() {
        // Opened normally, back only sets RESULT_OK: nothing is started and no alarm is set.
        open(false).get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        ActivityController<DiyCustomActivity> c = open(true);
        a.onBackPressed();
        // The rest of the lifecycle runs before the checks, so the alarm may be set in any of
        // these steps.
        c.pause().stop().destroy();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // 86400000 ms is one day.
        assertEquals(86400000L, shadowOf(alarms).peekNextScheduledAlarm().getIntervalMs());
        assertEquals(reminder, shadowOf(alarms).peekNextScheduledAlarm().operation);
    }

    // Under native graphics the screens decode real pixels: a red 600x400 picture becomes the photo
    // of each orientation, framed 3:2 in portrait and 3:1 in landscape.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoButtonPicksCropsAndSetsThePhotoOfEachOrientation() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap red = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        open(false);
        for (boolean land : new boolean[]{false, true}) {
            if (land) v(R.id.landscapeButton).performClick();
            idle();
            v(R.id.btnChooseBg).performClick();
            // The photo button starts a pick for any image; the result below returns the red
            // file's URI.
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK + " image/*", pick.getAction() + " " + pick.getType());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
            // The default is the opposite of land, so this holds only if the crop intent carries
            // "flg" equal to land.
            assertEquals(land, crop.getBooleanExtra("flg", !land));
            PhotoCropActivity c = Robolectric.buildActivity(PhotoCropActivity.class, crop).setup().get();
            c.findViewById(R.id.btnDone).performClick();
            // The crop screen's result code is passed back without data.
            shadowOf(a).receiveResult(crop, shadowOf(c).getResultCode(), null);
            idle();
            String size = land ? "600x200" : "600x400";
            // Each orientation has its own file: landscape is 600x200, a 3:1 frame of the 600-wide
            // picture, and portrait keeps all 600x400.
            Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), land ? "keyboard_image_land.png" : "keyboard_image.png").getPath());
            assertEquals(size, saved.getWidth() + "x" + saved.getHeight());
            // Pixel (300, 100) must stay near pure red after encoding and decoding.
            assertTrue(Color.red(saved.getPixel(300, 100)) > 240 && Color.green(saved.getPixel(300, 100)) < 16);
            assertTrue(saved.sameAs((Bitmap) bitmap()));
        }
        assertEquals(Arrays.asList(true, true), Arrays.asList(pref("isPhotoSet"), pref("isLandScapePhotoSet")));
        assertTrue(ThemeSettings.isPhotoSet && ThemeSettings.isLandscapePhotoSet);
    }
}
