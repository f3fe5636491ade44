/*
 * Robolectric tests for the settings screens. Each test opens a screen, makes a choice through
 * pick, and checks that the choice reached both the shared preferences and the matching
 * ThemeSettings static; the language test also checks that ThemeSettings.init reads the choice
 * back. runTasksInPlace runs before any screen opens, so AsyncTask work started by a click has
 * finished by the time the next assertion runs.
 */
package com.lantavel.theme.Glitter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import config.ThemeSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(ThemeSettings.prefsName, 0);

    @Before
    public void runTasksInPlace() {
        // Runs each AsyncTask on the calling thread, so background loading or saving started by a
        // click is done before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Passes the row's view, its position, and the position again as the id. getChildAt counts
     * visible children, so it matches the adapter position only while the list sits at the top.
     * The idle then runs whatever the click posted.
     */
    private static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fontColourPickStoresTheColour() {
        Activity screen = Robolectric.setupActivity(FontColorSettingActivity.class);
        // Cell 2 of the grid is expected to be red, and one pick must set the preference, the
        // change flag and both statics.
        pick(screen.findViewById(R.id.gridColors), 2);
        assertEquals(Color.RED, prefs.getInt("textColorCode", 0));
        assertTrue(prefs.getBoolean("isColorCodeChange", false));
        assertEquals(Color.RED, ThemeSettings.textColorCode);
        assertTrue(ThemeSettings.colorCodeChanged);
    }

    @Test
    public void fontStylePickStoresTheIndexAndMarksIt() {
        ListView fonts = Robolectric.setupActivity(FontStyleActivity.class).findViewById(R.id.listFonts);
        // One row per DiyCustomActivity.fontNames entry, so this list and the DIY screen share one
        // index space.
        assertEquals(DiyCustomActivity.fontNames.size(), fonts.getCount());
        pick(fonts, 5);
        assertEquals(5, prefs.getInt("CurrFontStyle", 0));
        assertEquals(5, ThemeSettings.currentFontStyle);
        assertEquals(Color.WHITE, ((TextView) fonts.getChildAt(5)).getCurrentTextColor());
    }

    // DiyCustomActivity loads fontAssets[currentFontStyle] with no catch: each index must open.
    @Test
    public void everyFontIndexResolvesToABundledAsset() {
        // fontNames is filled before its size bounds the loop. createFromAsset throws on a missing
        // asset, which fails the test.
        DiyCustomActivity.fillFontNames();
        for (int i = 1; i < DiyCustomActivity.fontNames.size(); i++) {
            Typeface.createFromAsset(app.getAssets(), ThemeSettings.fontAssets[i]);
        }
    }

    @Test
    public void languagePickIsWhatInitReadsAndLoadsItsWords() throws Exception {
        // HomeActivity is set up first; Files.write below throws unless the dictionaries folder
        // under ThemeSettings.filesPath already exists.
        Robolectric.buildActivity(HomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        File words = new File(ThemeSettings.filesPath + "/dictionaries/French.txt");
        // "bonjour" appears twice, and the set comparison below ignores duplicates and order, so
        // exactly these two distinct words must load.
        Files.write(words.toPath(), "bonjour\nmerci\nbonjour\n".getBytes(StandardCharsets.UTF_8));
        Activity screen = Robolectric.setupActivity(LanguageActivity.class);
        ListView languages = screen.findViewById(R.id.listLanguages);
        assertEquals(ThemeSettings.languageNames.size(), languages.getCount());
        // indexOf gives -1 if "French" is not listed, so the click fails rather than passing
        // quietly.
        pick(languages, ThemeSettings.languageNames.indexOf("French"));

        assertEquals("French", prefs.getString("dictionaryName", null));
        assertEquals(1, prefs.getInt("flg_lang_change", 0));
        assertEquals(new HashSet<>(Arrays.asList("bonjour", "merci")), new HashSet<>(ThemeSettings.wordList));
        // Only re-reading the preferences can bring back "French" after this, so the check proves
        // init reads the key the pick wrote.
        ThemeSettings.dictionaryName = "English";
        ThemeSettings.init(screen);
        assertEquals("French", ThemeSettings.dictionaryName);
    }

    @Test
    public void fancyTextShowsEveryStyleCopiesALineAndEmptiesOnEmptyText() {
        Activity screen = Robolectric.setupActivity(FancyTextActivity.class);
        EditText text = screen.findViewById(R.id.editFancy);
        ListView styles = screen.findViewById(R.id.listFancy);
        // Letters, a space and a digit, so that styles which map digits differ visibly from styles
        // which leave them.
        text.setText("Hi 5");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, styles.getCount());
        assertEquals("\uD835\uDC07\uD835\uDC22 \uD835\uDFD3", styles.getItemAtPosition(0)); // Bold maps digits
        assertEquals("\u24BD\u24D8 5", styles.getItemAtPosition(6)); // Circled has no digits
        pick(styles, 6);
        ClipboardManager clipboard = screen.getSystemService(ClipboardManager.class);
        assertEquals("\u24BD\u24D8 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An empty text empties the list rather than showing eight blank rows.
        text.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, styles.getCount());
    }
}
