/*
 * Runs the app's home screen. On creation it fills the static language tables in ThemeSettings and
 * initializes shared settings. It then sets up the photo and dictionary folders, copies bundled
 * dictionary assets to internal storage on a worker thread, loads English words in the background,
 * and writes first-run defaults to SharedPreferences. It builds a two-page ViewPager whose
 * TabLayout tabs use custom icon views, then requests ad consent and may load and show a consent
 * form. Each time the activity resumes, it checks whether this package's input method is enabled
 * and set as default; if not, it starts the setup activity and closes itself when that returns
 * without RESULT_OK.
 */
package com.lantavel.theme.Glitter.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import util.JsonUtils;
import config.ThemeSettings;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.tabs.TabLayout;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.common.AppContext;
import com.lantavel.theme.Glitter.keyboard.common.KeyboardData;

import ads.AdLoader;
import ads.AdsConsent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;

import app.dictionary.WordListLoader;

import app.settings.SettingsFragment;
import app.settings.ThemeFragment;

/**
 * Main home activity with tabs for themes and settings.
 * Handles keyboard state, ad consent, and data initialization.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * Log tag used by the consent callbacks and by showConsentForm.
     */
    private final String TAG = "MainPage";

    // Static instance for external access
    public static HomeActivity instance;
    /**
     * Set in onCreate from the "fromKbd" intent extra, which defaults to false when the extra is
     * absent.
     */
    public static boolean fromKeyboard = false;
    /**
     * Static so other classes can reach it. onCreate places it in external storage when media is
     * mounted, and in the app's internal files directory otherwise.
     */
    public static File tempPhotoFile;

    // SharedPreferences
    SharedPreferences prefs;
    /**
     * One editor shared by onCreate and saveEmojiSupport. Puts pile up in it and reach storage
     * only on the later apply or commit.
     */
    SharedPreferences.Editor prefsEditor;

    // Keyboard state
    public boolean isDefaultInputMethod;
    /**
     * Both flags are recomputed by refreshInputMethodState on every onResume. Both must be true,
     * or the setup activity is launched.
     */
    public boolean isEnabledInSystem;
    /**
     * Set in onCreate before DictionaryLoadTask starts, because the task's background step reads
     * it. If the file is absent, the theme and keyboard are reset.
     */
    File keyboardImageFile;

    // Views and adapters
    public ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Adapter holding the two pages. Its page order matches tabTitles and the tab positions that
     * addTabViews and updateTabSelection address as 0 and 1.
     */
    public TabPagerAdapter pagerAdapter;
    Toolbar toolbar;

    // Tab configuration
    public String[] tabTitles = {"Themes", "Setting"};
    /**
     * Index of the page last selected. The page-change listener updates it, and it starts at 0 to
     * match the first tab shown.
     */
    public int currentPage = 0;

    // Request codes
    private final int REQUEST_CODE = 123;

    // Ad consent
    private ConsentForm consentForm;

    /**
     * Simple ViewPager adapter using Fragments.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles are parallel lists kept in step by addFragment. Index i in one
         * belongs with index i in the other.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count is the number of fragments added, so every fragment must be added
            // before the adapter is given to the ViewPager.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance stored when it was added, not a new one. An index
            // outside 0..count-1 throws from the list.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    // Available languages
    private void loadLanguageNames() {
        // Replaces the static list on each call. Entries keep this order, and the loop in
        // loadLanguageCodes adds the same 42 names as map keys, so each listed name has a code.
        ThemeSettings.languageNames = new ArrayList<>();
        ThemeSettings.languageNames.add("English");
        ThemeSettings.languageNames.add("Arabic");
        ThemeSettings.languageNames.add("Bulgarian");
        ThemeSettings.languageNames.add("Catalan");
        ThemeSettings.languageNames.add("Croatian");
        ThemeSettings.languageNames.add("Czech");
        ThemeSettings.languageNames.add("Danish");
        ThemeSettings.languageNames.add("Dutch");
        ThemeSettings.languageNames.add("French");
        ThemeSettings.languageNames.add("Finnish");
        ThemeSettings.languageNames.add("Georgian");
        ThemeSettings.languageNames.add("German");
        ThemeSettings.languageNames.add("Greek");
        ThemeSettings.languageNames.add("Hebrew");
        ThemeSettings.languageNames.add("Hindi");
        ThemeSettings.languageNames.add("Hungarian");
        ThemeSettings.languageNames.add("Indonesian");
        ThemeSettings.languageNames.add("Italian");
        ThemeSettings.languageNames.add("Japanese");
        ThemeSettings.languageNames.add("Korean");
        ThemeSettings.languageNames.add("Lithuanian");
        ThemeSettings.languageNames.add("Malay");
        ThemeSettings.languageNames.add("Norwegian");
        ThemeSettings.languageNames.add("Persian");
        ThemeSettings.languageNames.add("Polish");
        ThemeSettings.languageNames.add("Portuguese");
        ThemeSettings.languageNames.add("Romanian");
        ThemeSettings.languageNames.add("Russian");
        ThemeSettings.languageNames.add("Serbian");
        ThemeSettings.languageNames.add("Spanish");
        ThemeSettings.languageNames.add("Slovak");
        ThemeSettings.languageNames.add("Swedish");
        ThemeSettings.languageNames.add("Tagalog");
        ThemeSettings.languageNames.add("Thai");
        ThemeSettings.languageNames.add("Turkish");
        ThemeSettings.languageNames.add("Ukrainian");
        ThemeSettings.languageNames.add("Urdu");
        ThemeSettings.languageNames.add("Vietnamese");
        ThemeSettings.languageNames.add("Belarusian");
        ThemeSettings.languageNames.add("Estonian");
        ThemeSettings.languageNames.add("Icelandic");
        ThemeSettings.languageNames.add("Latvian");
    }

    // Language code mapping
    private void loadLanguageCodes() {
        // Maps each display name from loadLanguageNames to its two-letter code; for example,
        // "Hebrew" maps to "he". The map is rebuilt from scratch on each call.
        ThemeSettings.languageCodes = new HashMap<>();
        ThemeSettings.languageCodes.put("English", "en");
        ThemeSettings.languageCodes.put("Arabic", "ar");
        ThemeSettings.languageCodes.put("Bulgarian", "bg");
        ThemeSettings.languageCodes.put("Catalan", "ca");
        ThemeSettings.languageCodes.put("Croatian", "hr");
        ThemeSettings.languageCodes.put("Czech", "cs");
        ThemeSettings.languageCodes.put("Danish", "da");
        ThemeSettings.languageCodes.put("Dutch", "nl");
        ThemeSettings.languageCodes.put("French", "fr");
        ThemeSettings.languageCodes.put("Finnish", "fi");
        ThemeSettings.languageCodes.put("Georgian", "ka");
        ThemeSettings.languageCodes.put("German", "de");
        ThemeSettings.languageCodes.put("Greek", "el");
        ThemeSettings.languageCodes.put("Hebrew", "he");
        ThemeSettings.languageCodes.put("Hindi", "hi");
        ThemeSettings.languageCodes.put("Hungarian", "hu");
        ThemeSettings.languageCodes.put("Indonesian", "id");
        ThemeSettings.languageCodes.put("Italian", "it");
        ThemeSettings.languageCodes.put("Japanese", "ja");
        ThemeSettings.languageCodes.put("Korean", "ko");
        ThemeSettings.languageCodes.put("Lithuanian", "lt");
        ThemeSettings.languageCodes.put("Malay", "ms");
        ThemeSettings.languageCodes.put("Norwegian", "no");
        ThemeSettings.languageCodes.put("Persian", "fa");
        ThemeSettings.languageCodes.put("Polish", "pl");
        ThemeSettings.languageCodes.put("Portuguese", "pt");
        ThemeSettings.languageCodes.put("Romanian", "ro");
        ThemeSettings.languageCodes.put("Russian", "ru");
        ThemeSettings.languageCodes.put("Serbian", "sr");
        ThemeSettings.languageCodes.put("Spanish", "es");
        ThemeSettings.languageCodes.put("Slovak", "sk");
        ThemeSettings.languageCodes.put("Swedish", "sv");
        ThemeSettings.languageCodes.put("Tagalog", "tl");
        ThemeSettings.languageCodes.put("Thai", "th");
        ThemeSettings.languageCodes.put("Turkish", "tr");
        ThemeSettings.languageCodes.put("Ukrainian", "uk");
        ThemeSettings.languageCodes.put("Urdu", "ur");
        ThemeSettings.languageCodes.put("Vietnamese", "vi");
        ThemeSettings.languageCodes.put("Belarusian", "be");
        ThemeSettings.languageCodes.put("Estonian", "et");
        ThemeSettings.languageCodes.put("Icelandic", "is");
        ThemeSettings.languageCodes.put("Latvian", "lv");
    }

    // Setup tab icons
    private void addTabViews() {
        // Theme tab
        View themeTabView = LayoutInflater.from(this).inflate(R.layout.apk_tabs_home, null);
        ((TextView) themeTabView.findViewById(R.id.tab)).setText(tabTitles[0]);
        ((ImageView) themeTabView.findViewById(R.id.ivTabThumb)).setImageResource(R.drawable.ic_theme);
        // Tabs exist only after setupWithViewPager has created them from the adapter. Called
        // earlier, getTabAt would return null and requireNonNull would throw NullPointerException.
        TabLayout.Tab themeTab = tabLayout.getTabAt(0);
        Objects.requireNonNull(themeTab);
        themeTab.setCustomView(themeTabView);

        // Settings tab
        View settingsTabView = LayoutInflater.from(this).inflate(R.layout.apk_tabs_home, null);
        ((TextView) settingsTabView.findViewById(R.id.tab)).setText(tabTitles[1]);
        ((ImageView) settingsTabView.findViewById(R.id.ivTabThumb)).setImageResource(R.drawable.ic_settings);
        TabLayout.Tab settingsTab = tabLayout.getTabAt(1);
        Objects.requireNonNull(settingsTab);
        settingsTab.setCustomView(settingsTabView);
    }

    // Setup ViewPager
    private void setupViewPager(ViewPager vp) {
        // Builds the adapter with the theme page at index 0 and the settings page at index 1,
        // using the tab titles as page titles.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new ThemeFragment(), tabTitles[0]);
        pagerAdapter.addFragment(new SettingsFragment(), tabTitles[1]);
        vp.setAdapter(pagerAdapter);
        // getCount() returns the fragment count, 2 here. Keeping both pages off-screen means switching
        // tabs does not recreate either fragment.
        vp.setOffscreenPageLimit(pagerAdapter.getCount());

        // Sync toolbar title with tab selection
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int i) {
                // Keeps currentPage and the toolbar title in step with the page shown. For
                // example, swiping to page 1 sets the title to "Setting".
                currentPage = i;
                setToolbarTitle(tabTitles[i]);
            }
        });
    }

    // Check emoji support
    private void saveEmojiSupport() {
        // Records the emojiSupport flag in the shared editor under "emojisupport". Nothing is
        // written until onCreate's commit in the first-run block, which follows the call.
        new TextView(getApplicationContext());
        try {
            ThemeSettings.emojiSupport = true;
        } catch (Exception e) {
            ThemeSettings.emojiSupport = false;
        }
        prefsEditor.putBoolean("emojisupport", ThemeSettings.emojiSupport);
    }

    // Toolbar setup
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.BoldTextAppearance);
        // The navigation button pops back only when more than one fragment transaction is on the
        // back stack; with one or none, a click does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    onBackPressed();
                }
            }
        });
    }

    // Load dictionary if needed
    private void loadDictionary() {
        try {
            // Trims the saved dictionary name to a base file name. Text from the first "(" is cut,
            // or else text from the first "."; for example, "Hindi.txt" becomes "Hindi", which
            // gives filesPath/dictionaries/Hindi.txt.
            String dicName = ThemeSettings.dictionaryName;
            int end;

            if (dicName.contains("(")) {
                end = dicName.indexOf("(");
                dicName = dicName.substring(0, end);
            } else if (dicName.lastIndexOf(".") >= 0) {
                end = dicName.indexOf(".");
                dicName = dicName.substring(0, end);
            }

            File dictionaryFile = new File(ThemeSettings.filesPath + "/dictionaries/" + dicName + ".txt");
            // Loads the word list only when that file exists on disk; otherwise nothing is
            // started. The executor is chosen by useThreadPool.
            if (dictionaryFile.exists()) {
                if (ThemeSettings.useThreadPool) {
                    new WordListLoader(getApplicationContext()).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, dictionaryFile);
                } else {
                    new WordListLoader(getApplicationContext()).execute(dictionaryFile);
                }
            }
        } catch (NumberFormatException ignored) {}
    }

    // Update tab icons based on selection
    private void updateTabSelection(int position) {
        // Theme tab
        TabLayout.Tab themeTab = tabLayout.getTabAt(0);
        // Reads the custom views that addTabViews attached, so this must run after addTabViews.
        // onCreate calls it with 0 to style the first tab as selected.
        Objects.requireNonNull(themeTab);
        View themeTabView = themeTab.getCustomView();
        ImageView themeIcon = themeTabView.findViewById(R.id.ivTabThumb);
        TextView themeText = themeTabView.findViewById(R.id.tab);

        // The selected tab gets the filled icon, 4-pixel padding and the selected color. The other
        // tab gets the outline icon, 7-pixel padding and the unselected color.
        if (position == 0) {
            themeIcon.setImageResource(R.drawable.ic_home_fill);
            themeIcon.setPadding(4, 4, 4, 4);
            themeText.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_new));
        } else {
            themeIcon.setPadding(7, 7, 7, 7);
            themeIcon.setImageResource(R.drawable.ic_home);
            themeText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_new));
        }

        // Settings tab
        TabLayout.Tab settingsTab = tabLayout.getTabAt(1);
        Objects.requireNonNull(settingsTab);
        View settingsTabView = settingsTab.getCustomView();
        ImageView settingsIcon = settingsTabView.findViewById(R.id.ivTabThumb);
        TextView settingsText = settingsTabView.findViewById(R.id.tab);

        // Same rule for the settings tab at position 1, so exactly one of the two tabs is styled
        // as selected for position 0 or 1.
        if (position == 1) {
            settingsIcon.setImageResource(R.drawable.ic_settings_fill);
            settingsIcon.setPadding(4, 4, 4, 4);
            settingsText.setTextColor(ContextCompat.getColor(this, R.color.tab_selected_new));
        } else {
            settingsIcon.setImageResource(R.drawable.ic_settings);
            settingsIcon.setPadding(7, 7, 7, 7);
            settingsText.setTextColor(ContextCompat.getColor(this, R.color.tab_unselected_new));
        }
    }

    // Show ad consent form
    private void showConsentForm() {
        // consentForm stays null until the UNKNOWN consent branch builds it, so calling this
        // earlier shows nothing.
        if (consentForm != null) {
            Log.d(TAG, "show ok");
            consentForm.show();
        }
    }

    public void loadEnglishWords() {
        InputStream assetStream;
        try {
            // Copies the bundled asset to filesPath/dictionaries/English.txt only if that file is
            // missing, creating the folder first. Then it fills ThemeSettings.englishWords from
            // the asset, one entry per line.
            assetStream = getAssets().open("english.txt");

            java.io.File englishFile = new java.io.File(ThemeSettings.filesPath + "/dictionaries/" + "English" + ".txt");
            if (!englishFile.getParentFile().exists()) {
                englishFile.getParentFile().mkdirs();
            }

            if (!englishFile.exists()) {
                java.io.OutputStream myOutput = new java.io.FileOutputStream(englishFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = assetStream.read(buffer)) != -1) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
                myOutput.close();
            }

            // The asset is opened again because the copy above reads the first stream to its end,
            // and this read must start from the beginning. If English.txt already existed, the
            // first stream is left unread. Either way it is closed first.
            assetStream.close();
            assetStream = getAssets().open("english.txt");
            // englishLoaded is set before reading, and the list is cleared so a repeated call does
            // not add the words twice. An IOException anywhere ends the method silently, leaving
            // whatever was read so far.
            ThemeSettings.englishLoaded = true;
            ThemeSettings.englishWords.clear();

            String line;
            BufferedReader txt = new BufferedReader(new InputStreamReader(assetStream));
            while ((line = txt.readLine()) != null) {
                ThemeSettings.englishWords.add(line);
            }
            txt.close();
            assetStream.close();
        } catch (IOException e) {}
    }

    // Private task for loading dictionary and setting up environment
    private class DictionaryLoadTask extends AsyncTask<String, String, String> {
        /**
         * Returned from the background step and passed to onLoaded. The value is not otherwise
         * used.
         */
        private final String taskName = "load";

        @Override
        public void onPreExecute() {}

        @Override
        public String doInBackground(String... values) {
            // Runs on a worker thread, so loadEnglishWords and the theme resets run off the main
            // thread. onPostExecute then runs on the main thread with the returned name.
            return prepareInBackground(values);
        }

        @Override
        public void onProgressUpdate(String... values) {
            onProgress(values);
        }

        @Override
        public void onPostExecute(String result) {
            onLoaded(result);
        }

        public String prepareInBackground(String... values) {
            // When keyboard_image.png is absent from the files directory, the theme and keyboard
            // settings are reset with argument 0 before the words are loaded.
            if (!keyboardImageFile.exists()) {
                ThemeSettings.resetTheme(getApplicationContext(), 0);
                ThemeSettings.resetKeyboard(getApplicationContext(), 0);
            }

            loadEnglishWords();
            return taskName;
        }

        public void onProgress(String... strings) {}

        public void onLoaded(String task) {
            // Sets the flag again on the main thread after the background load finishes.
            // loadEnglishWords has already set it at the start of its read.
            ThemeSettings.englishLoaded = true;
        }
    }

    // Check if our input method is enabled and default
    public void refreshInputMethodState() {
        // Checks every enabled input method. The app counts as enabled if any of them has this
        // package name, and as default only if the entry whose id equals the system default
        // setting belongs to this package.
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final List<InputMethodInfo> enabledInputMethods = imeManager.getEnabledInputMethodList();
        // Both flags are cleared first, so an empty list leaves both false and onResume then opens
        // the setup screen.
        isEnabledInSystem = false;
        isDefaultInputMethod = false;
        for (int i = 0, total = enabledInputMethods.size(); i < total; i++) {
            final InputMethodInfo imeInfo = enabledInputMethods.get(i);
            if (imeInfo.getPackageName().equals(getPackageName())) {
                isEnabledInSystem = true;
            }
            // The default input method id is read from the secure settings. Ids never match when
            // the stored value is null, so no enabled entry is then counted as default.
            final String defaultKeyboardId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (imeInfo.getId().equals(defaultKeyboardId)) {
                isDefaultInputMethod = imeInfo.getPackageName().equals(getPackageName());
            }
        }
    }

    // Copy asset file to device storage
    public void copyAssetToFile(String fileName, File outFile) {
        // Any failure to open, read or write is reported with a toast rather than thrown, so
        // the caller cannot tell whether outFile is complete. This runs on a worker thread, so
        // the toast is shown from the main thread. Both streams are closed either way.
        try (InputStream in = getAssets().open(fileName);
             FileOutputStream out = new FileOutputStream(outFile)) {
            try {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            } catch (IOException ignored) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed To Copy English Dictionary", Toast.LENGTH_LONG).show());
            }

        } catch (IOException ignored) {
            runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Failed To Copy English Dictionary", Toast.LENGTH_LONG).show());
        }
    }

    /**
     * Sets the toolbar title directly. The page listener calls it on page changes, and onCreate
     * calls it once with the first tab title.
     */
    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for the setup request that is not RESULT_OK closes the home screen. Other
        // request codes fall through to the superclass only.
        if (requestCode == REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Also reached from the toolbar navigation button when the back stack holds more than one
        // entry.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Ads and Banner
        AdsConsent.configure(false);
        // Banner loading is started before any settings or views beyond the layout are prepared.
        // The layout must supply a RelativeLayout with id banner.
        new AdLoader(this);
        AdLoader.loadBanner((RelativeLayout) findViewById(R.id.banner), this);

        // Basic references
        instance = this;
        // Kept in a static field so other classes can read whether the screen was opened from the
        // keyboard.
        fromKeyboard = getIntent().getBooleanExtra("fromKbd", false);

        // Language data
        loadLanguageCodes();
        // Both language tables are rebuilt on every creation of this activity, replacing any
        // earlier lists.
        loadLanguageNames();

        // AppContext and dictionary
        AppContext.init(this);
        // loadDictionary reads filesPath and the saved dictionaryName, which init sets.
        ThemeSettings.init(this);
        // The saved dictionary is loaded only while no English words are held in memory, for
        // example on a fresh process.
        if (ThemeSettings.englishWords.size() < 1) {
            loadDictionary();
        }

        // Set paths for temp and photo folder
        ThemeSettings.useThreadPool = true;
        // When external storage is mounted, the temp photo goes there, and the photo folder goes
        // under the app's external files directory. If that directory lookup throws, for example
        // when it returns null, the internal files directory is used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpeg");
            try {
                ThemeSettings.photoFolderPath = this.getExternalFilesDir(null).getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            } catch (Exception e) {
                ThemeSettings.photoFolderPath = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            }
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpeg");
            ThemeSettings.photoFolderPath = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
        }

        // Load preferences
        prefs = getSharedPreferences(ThemeSettings.prefsName, MODE_MULTI_PROCESS);
        // MODE_MULTI_PROCESS is used to open the shared settings file. The single editor collects
        // all writes made later in onCreate.
        prefsEditor = prefs.edit();

        // Ensure photoFolderPath exists
        try {
            File photoFolder = new File(ThemeSettings.photoFolderPath);
            // Creates the photo folder if missing. If creation throws, the path falls back to the
            // internal files directory and that folder is made instead.
            if (!photoFolder.exists()) photoFolder.mkdirs();
        } catch (Exception e) {
            ThemeSettings.photoFolderPath = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            File photoFolder = new File(ThemeSettings.photoFolderPath);
            if (!photoFolder.exists()) photoFolder.mkdirs();
        }
        try {
            // Repeats the same existence check and fallback on whatever path the step above left
            // in place.
            File photoFolder = new File(ThemeSettings.photoFolderPath);
            if (!photoFolder.exists()) photoFolder.mkdirs();
        } catch (Exception e) {
            ThemeSettings.photoFolderPath = getFilesDir().getAbsolutePath() + "/.MyPhotoKeyboardFolder/";
            File photoFolder = new File(ThemeSettings.photoFolderPath);
            if (!photoFolder.exists()) photoFolder.mkdirs();
        }
        // On first run only, the chosen photo folder path is stored as "sdpath", alongside the
        // defaults written below.
        if (prefs.getBoolean("isFirst", true)) {
            prefsEditor.putString("sdpath", ThemeSettings.photoFolderPath);
        }

        instance = this;
        // useThreadPool was set true above, so apply is used here, which writes in the background;
        // commit writes synchronously and returns the result.
        if (ThemeSettings.useThreadPool) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }

        // Setup assets, settings, screen size
        ThemeSettings.init(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen size is taken from the default display's metrics in pixels and stored for the
        // rest of the app.
        ThemeSettings.screenWidth = metrics.widthPixels;
        ThemeSettings.screenHeight = metrics.heightPixels;
        // filesPath is reset to the internal files directory here, after the earlier
        // loadDictionary call has used the value that init set.
        ThemeSettings.filesPath = getFilesDir().getAbsolutePath();
        keyboardImageFile = new File(ThemeSettings.filesPath + "/keyboard_image.png");

        // Create dictionaries directory and required files
        File dicFolder = new File(ThemeSettings.filesPath + "/dictionaries");
        if (!dicFolder.exists()) dicFolder.mkdirs();

        // Target files for the four bundled dictionaries. All four are copied only when
        // English.txt is missing, so a present English file skips the copy of the others too.
        File englishFile = new File(dicFolder.getAbsolutePath() + "/English.txt");
        File hindiFile = new File(dicFolder.getAbsolutePath() + "/Hindi.txt");
        File spanishFile = new File(dicFolder.getAbsolutePath() + "/Spanish.txt");
        File arabicFile = new File(dicFolder.getAbsolutePath() + "/Arabic.txt");

        if (!englishFile.exists()) {
            if (ThemeSettings.useThreadPool) {
                // The copies run in order on a worker thread. copyAssetToFile reports failures
                // with a toast, so one failed file does not stop the rest.
                new AsyncTask<Void, String, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        copyAssetToFile("english.txt", englishFile);
                        copyAssetToFile("hindi.txt", hindiFile);
                        copyAssetToFile("spanish.txt", spanishFile);
                        copyAssetToFile("arabic.txt", arabicFile);
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new AsyncTask<Void, String, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        copyAssetToFile("english.txt", englishFile);
                        copyAssetToFile("hindi.txt", hindiFile);
                        copyAssetToFile("spanish.txt", spanishFile);
                        copyAssetToFile("arabic.txt", arabicFile);
                        return null;
                    }
                }.execute();
            }
        }

        // English dictionary loading
        if (!ThemeSettings.englishLoaded) {
            // The English word load runs only while englishLoaded is false. The task's background
            // step relies on keyboardImageFile, which was assigned above.
            AsyncTask<String, String, String> loadTask = new DictionaryLoadTask();
            if (ThemeSettings.useThreadPool) {
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "load");
            } else {
                loadTask.execute("load");
            }
        }

        // Keyboard data loading
        KeyboardData.load();

        // Initial preferences setup
        if (prefs.getBoolean("isFirst", true)) {
            try {
                // Each list is stored as JSON text, and each step has its own error handling, so a
                // failure leaves that key unwritten but the rest of the defaults still saved.
                prefsEditor.putString("FancyList", JsonUtils.toJson(KeyboardData.fancyList));
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                prefsEditor.putString("FancyFontList", new JSONArray(KeyboardData.fancyFontList).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            prefsEditor.putInt("theme_no", 0);
            prefsEditor.putBoolean("isSelectedAll", false);
            prefsEditor.putBoolean("staticTheme", false);
            prefsEditor.putString("selectedTheme", "0beauty_girl/beauty_girl 1.png");
            prefsEditor.putString("folderName", "0beauty_girl");
            prefsEditor.putInt("folderPosition", 0);
            prefsEditor.putString("packName", getPackageName());
            // isFirst is set false in the same commit as the defaults, so this block and the
            // sdpath write above run once per fresh preferences file.
            prefsEditor.putBoolean("isFirst", false);
            prefsEditor.putInt("textColorCode", -1);
            prefsEditor.putInt("tmpPos", 0);
            saveEmojiSupport();
            ThemeSettings.useThreadPool = true;
            // commit writes the first-run defaults synchronously, so they are on disk before the
            // fragments below read them.
            prefsEditor.commit();
        }

        // Setup views & fragments
        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
        setToolbarTitle(tabTitles[0]);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates the tabs from the adapter's page titles. addTabViews must
        // come after it, and updateTabSelection must come after addTabViews.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Restyles both tabs whenever a tab is selected, whether by tapping or by swiping
                // the pager.
                updateTabSelection(tab.getPosition());
            }
        });
        addTabViews();
        updateTabSelection(0);

        // Ads Consent
        ConsentInformation consentInformation = ConsentInformation.getInstance(HomeActivity.this);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Log.d(TAG, "onConsentInfoUpdated");
                // Known consent states are stored again as they are. UNKNOWN builds a consent form
                // when the user is in the EEA or the location is unknown, and otherwise stores
                // PERSONALIZED.
                switch (consentStatus) {
                    case PERSONALIZED:
                        Log.d(TAG, "PERSONALIZED");
                        ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        break;
                    case NON_PERSONALIZED:
                        Log.d(TAG, "NON_PERSONALIZED");
                        ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        break;
                    case UNKNOWN:
                        Log.d(TAG, "UNKNOWN");
                        if (ConsentInformation.getInstance(HomeActivity.this).isRequestLocationInEeaOrUnknown()) {
                            URL privacyUrl = null;
                            try {
                                // If the privacy policy string is not a valid URL, the exception
                                // is printed and privacyUrl stays null when the form is built.
                                privacyUrl = new URL(getString(R.string.privacy_policy));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            consentForm = new ConsentForm.Builder(HomeActivity.this, privacyUrl)
                                    .withListener(new ConsentFormListener() {
                                        @Override
                                        public void onConsentFormLoaded() {
                                            Log.d(TAG, "onConsentFormLoaded");
                                            // The form is shown as soon as it finishes loading.
                                            // Errors, opening and closing are only logged, and the
                                            // closing status is not stored here.
                                            showConsentForm();
                                        }
                                        @Override
                                        public void onConsentFormError(String errorDescription) {
                                            Log.d(TAG, "onConsentFormError");
                                            Log.d(TAG, errorDescription);
                                        }
                                        @Override
                                        public void onConsentFormOpened() {
                                            Log.d(TAG, "onConsentFormOpened");
                                        }
                                        @Override
                                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                            Log.d(TAG, "onConsentFormClosed");
                                        }
                                    }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
                            // Loading is asynchronous, so the form appears later through
                            // onConsentFormLoaded, not from this call.
                            consentForm.load();
                        } else {
                            Log.d(TAG, "PERSONALIZED else");
                            ConsentInformation.getInstance(HomeActivity.this).setConsentStatus(ConsentStatus.PERSONALIZED);
                        }
                        break;
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed consent update is only logged, leaves consentForm null, and does not
                // affect the rest of the screen.
                Log.d(TAG, "onFailedToUpdateConsentInfo");
                Log.d(TAG, errorDescription);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Asks the runtime for a garbage collection before the superclass tears the activity down.
        // The request is only a hint.
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The test keyboard and fancy text items each open their own activity and report the event
        // as handled. Any other item goes to the superclass.
        if (id == R.id.testOption) {
            Intent in = new Intent(this, KeyboardTestActivity.class);
            startActivity(in);
            return true;
        } else if (id == R.id.testFancyText) {
            Intent in = new Intent(this, FancyTextActivity.class);
            startActivity(in);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the setup screen, so a keyboard enabled
        // there is picked up here.
        refreshInputMethodState();
        if (!isDefaultInputMethod || !isEnabledInSystem) {
            Intent intent = new Intent(getApplicationContext(), KeyboardSetupActivity.class);
            // Started for a result with REQUEST_CODE, which onActivityResult checks to close this
            // screen when setup is not completed.
            startActivityForResult(intent, REQUEST_CODE);
        }
        // Re-initializes settings on each resume through the static instance set in onCreate.
        ThemeSettings.init(instance);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

}
