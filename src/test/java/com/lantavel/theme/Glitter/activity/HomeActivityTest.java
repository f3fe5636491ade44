/*
 * Tests HomeActivity from a cold launch: its tabs and titles, first-start defaults, dictionary
 * copying and loading, the keyboard image fallback, the keyboard setup flow, the options menu and
 * the consent preference. setUp resets the ThemeSettings statics and marks the app's keyboard as
 * enabled and default, so each test starts like a new process with no setup screen forced. Tests
 * that need another keyboard state call keyboard again before launch. AsyncTask work runs inline
 * unless a test swaps in a real thread.
 */
package com.lantavel.theme.Glitter.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.common.KeyboardData;

import config.ThemeSettings;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drives create, start and resume from the launcher intent, then idles the main looper so
     * posted work, including AsyncTask results, is done before it returns.
     */
    HomeActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Enables (or not) this app's keyboard next to another one, and makes one of them the default.
    void keyboard(boolean enabled, boolean isDefault) {
        // The "other" keyboard is always enabled, so the enabled flag only adds or drops ours. The
        // default is written to Settings.Secure as one of the two ids.
        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), "Ime", "Glitter", null);
        InputMethodInfo other = new InputMethodInfo("com.other", "Ime", "Other", null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(enabled ? Arrays.asList(other, ours) : Arrays.asList(other));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                (isDefault ? ours : other).getId());
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // AsyncTask work runs at once
        // The flag is static and would carry over from an earlier test.
        PickerShadow.shown = false;
        // These statics outlive a single test, so clearing them lets each launch load words again.
        // The dictionary test relies on this when it calls setUp in the middle of the test.
        ThemeSettings.englishWords.clear();
        ThemeSettings.englishLoaded = false;
        ThemeSettings.wordList.clear();
        ThemeSettings.wordListLoaded = false;
        ThemeSettings.dictionaryName = "English";
        ThemeSettings.filesPath = null;
        keyboard(true, true);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("MYPREF", Context.MODE_PRIVATE);
    }

    byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void launcherStartsHomeWithTwoTabs() {
        HomeActivity activity = launch();
        assertSame(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // The label of each tab is the R.id.tab TextView inside its custom view. The toolbar
        // starts with the first tab's title.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Themes", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab)).getText().toString());
        assertEquals("Setting", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab)).getText().toString());
        assertEquals("Themes", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void firstStartStoresDefaultsOnce() {
        launch();
        SharedPreferences p = prefs();
        // The stored lists must equal the JSON array text of the KeyboardData lists, element for
        // element.
        assertEquals(new JSONArray(KeyboardData.fancyList).toString(), p.getString("FancyList", null));
        assertEquals(new JSONArray(KeyboardData.fancyFontList).toString(), p.getString("FancyFontList", null));
        assertEquals("0beauty_girl/beauty_girl 1.png", p.getString("selectedTheme", null));
        assertEquals("0beauty_girl", p.getString("folderName", null));
        assertEquals(app.getPackageName(), p.getString("packName", null));
        assertEquals(ThemeSettings.photoFolderPath, p.getString("sdpath", null));
        // A fallback of 9 matches none of the expected values, so a missing key fails instead of
        // passing on its default. Expected: theme_no 0, folderPosition 0, tmpPos 0, textColorCode
        // -1.
        assertEquals(Arrays.asList(0, 0, 0, -1), Arrays.asList(p.getInt("theme_no", 9),
                p.getInt("folderPosition", 9), p.getInt("tmpPos", 9), p.getInt("textColorCode", 9)));
        assertTrue(p.getBoolean("emojisupport", false));
        assertFalse(p.getBoolean("isFirst", true));
        // After the value is changed, a second launch must leave "mine" in place, so the defaults
        // are not rewritten on every launch.
        p.edit().putString("folderName", "mine").commit();
        launch();
        assertEquals("mine", p.getString("folderName", null));
    }

    @Test
    public void dictionariesCopiedEnglishReadAndChosenListLoaded() throws Exception {
        prefs().edit().putString("dictionaryName", "English(US)").commit();
        launch();
        File dir = new File(app.getFilesDir(), "dictionaries");
        for (String name : new String[] {"English", "Hindi", "Spanish", "Arabic"}) {
            // Assets are lower case and their copies are capitalised. Each copy must match its
            // asset byte for byte.
            assertArrayEquals(asset(name.toLowerCase() + ".txt"), Files.readAllBytes(new File(dir, name + ".txt").toPath()));
        }
        // englishWords must hold english.txt split on newlines, in file order.
        assertEquals(Arrays.asList(new String(asset("english.txt"), UTF_8).split("\n")), ThemeSettings.englishWords);
        // English.txt was still missing when the chosen dictionary was looked up: nothing loaded
        assertFalse(ThemeSettings.wordListLoaded);

        // Worked case: a file of hi, yo, hi, yo must load as just hi and yo. The list is sorted
        // first, so only duplicates are checked, not order.
        Files.write(new File(dir, "English.txt").toPath(), "hi\nyo\nhi\nyo\n".getBytes(UTF_8));
        setUp(); // a restart: a new process
        launch();
        assertTrue(ThemeSettings.wordListLoaded);
        Collections.sort(ThemeSettings.wordList);
        assertEquals(Arrays.asList("hi", "yo"), ThemeSettings.wordList);
    }

    @Test
    public void failedDictionaryCopyIsToldAndTheOthersAreStillCopied() throws Exception {
        ExecutorService worker = Executors.newSingleThreadExecutor(); // a thread with no looper, as on a device
        ShadowPausedAsyncTask.overrideExecutor(worker);
        File dir = new File(app.getFilesDir(), "dictionaries");
        // A directory at the Hindi.txt path makes writing that one copy fail. The Arabic check
        // below shows the remaining dictionaries are still copied.
        new File(dir, "Hindi.txt").mkdirs(); // a folder stands where the copy goes
        launch();
        // Waits up to 10 seconds for the worker to drain. Idling afterwards runs the results it
        // posted to the main looper, including the toast.
        worker.shutdown();
        assertTrue(worker.awaitTermination(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed To Copy English Dictionary", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(asset("arabic.txt"), Files.readAllBytes(new File(dir, "Arabic.txt").toPath()));
    }

    @Test
    public void missingKeyboardImageResetsThemeAndKeyboard() throws Exception {
        // isFirst false skips the first-start defaults, so theme_no 3 and tmpPos 5 are still in
        // place when the missing image is handled.
        prefs().edit().putBoolean("isFirst", false).putInt("theme_no", 3).putInt("tmpPos", 5).commit();
        launch();
        // With no keyboard_image.png saved, the launch writes the default theme image there and
        // resets theme_no and tmpPos to 0.
        File image = new File(app.getFilesDir(), "keyboard_image.png");
        assertArrayEquals(asset("0beauty_girl/beauty_girl 1.png"), Files.readAllBytes(image.toPath()));
        assertEquals(0, prefs().getInt("theme_no", -1));
        assertEquals(0, prefs().getInt("tmpPos", -1));
        // with an image saved, the next load keeps the chosen keyboard
        prefs().edit().putInt("tmpPos", 5).commit();
        // Clearing the flag makes the second launch run the load again, this time with the image
        // present.
        ThemeSettings.englishLoaded = false;
        launch();
        assertEquals(5, prefs().getInt("tmpPos", -1));
    }

    // Notes the input method picker, which the host does not show.
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static because Robolectric creates the shadow itself, so the test reads the flag at
         * class level.
         */
        static boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }

    @Test
    @Config(shadows = PickerShadow.class)
    public void setupScreenRunsUntilKeyboardEnabledAndDefault() {
        // Neither enabled nor default: launch must start the setup screen for a result.
        keyboard(false, false);
        HomeActivity home = launch();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<KeyboardSetupActivity> setup = Robolectric.buildActivity(KeyboardSetupActivity.class, intent).setup();
        KeyboardSetupActivity s = setup.get();
        s.findViewById(R.id.btnEnable).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(s).getNextStartedActivity().getAction());
        // Enabled but not yet default: after a pause and resume the setup screen must stay open.
        keyboard(true, false);
        setup.pause().resume();
        assertFalse(s.isFinishing());
        s.findViewById(R.id.btnSelect).performClick();
        assertTrue(PickerShadow.shown);
        // Enabled and default: the resume must finish setup with RESULT_OK. Home stays open after
        // receiving that result, and a fresh launch starts no setup.
        keyboard(true, true);
        setup.pause().resume();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        assertFalse(home.isFinishing());
        shadowOf(app).clearNextStartedActivities();
        assertNull(shadowOf(launch()).getNextStartedActivityForResult());
    }

    @Test
    public void enabledButNotDefaultOpensSetupAndCancelLeaves() {
        // Enabled but not default still opens setup, and cancelling it finishes home.
        keyboard(true, false);
        HomeActivity home = launch();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuOpensKeyboardTestAndFancyText() {
        HomeActivity a = launch();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(a).clickMenuItem(R.id.testOption));
        Intent test = shadowOf(a).getNextStartedActivity();
        assertEquals(KeyboardTestActivity.class.getName(), test.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(KeyboardTestActivity.class, test).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The test screen's second root child must be an EditText to type into.
        assertTrue(root.getChildAt(1) instanceof EditText);
        assertTrue(shadowOf(a).clickMenuItem(R.id.testFancyText));
        assertEquals(FancyTextActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Checks a tab's icon by the resource it was inflated from, and its label colour as resolved
     * by the activity.
     */
    void assertTab(HomeActivity a, int tab, int icon, int color) {
        View view = ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).getCustomView();
        assertEquals(icon, shadowOf(((ImageView) view.findViewById(R.id.ivTabThumb)).getDrawable()).getCreatedFromResId());
        assertEquals(a.getColor(color), ((TextView) view.findViewById(R.id.tab)).getCurrentTextColor());
    }

    @Test
    public void tabOrSwipeSwitchesPageTitleAndTabLook() {
        HomeActivity a = launch();
        ViewPager pager = a.findViewById(R.id.viewpager);
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Setting", toolbar.getTitle().toString());
        assertTab(a, 0, R.drawable.ic_home, R.color.tab_unselected_new);
        assertTab(a, 1, R.drawable.ic_settings_fill, R.color.tab_selected_new);
        pager.setCurrentItem(0); // a swipe back
        assertEquals("Themes", toolbar.getTitle().toString());
        assertTab(a, 0, R.drawable.ic_home_fill, R.color.tab_selected_new);
        assertTab(a, 1, R.drawable.ic_settings, R.color.tab_unselected_new);
    }

    @Test
    public void unknownConsentStoredAsPersonalizedAndBannerContainerPresent() {
        HomeActivity a = launch();
        // With no consent known, the launch stores "PERSONALIZED" under "status".
        assertEquals("PERSONALIZED", app.getSharedPreferences("consent", Context.MODE_PRIVATE).getString("status", null));
        assertTrue(a.findViewById(R.id.banner) instanceof RelativeLayout);
    }
}
