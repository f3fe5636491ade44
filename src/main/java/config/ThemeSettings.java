/*
 * Besides the static state, it holds helpers the screens share: a network check, bitmap
 * down-sampling, turning a picked image URI into a readable path, and routines that restore a
 * theme. They copy one image into the app's files directory as keyboard_image.png and
 * keyboard_image_land.png, either from the assets folder named by the pref folderName or from an
 * external theme folder. The key set is stored separately as tmpPos. Fields read before init hold
 * the declared defaults, which for the persisted ints match init's fallbacks.
 */
package config;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * App-wide theme state. The persisted fields live in the prefs file prefsName and are read back by
 * init; the rest is filled at run time by the screens.
 */
public class ThemeSettings {
    public static final String prefsName = "MYPREF";

    /**
     * Computed once at class load from the running SDK level.
     */
    public static boolean useApply = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    public static boolean isNewApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean useThreadPool = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    // persisted in prefsName
    public static boolean isBgOn;
    public static boolean isGifOn;
    /**
     * Empty rather than null; init also falls back to empty when the pref is missing.
     */
    public static String selectedBgPath = "";
    public static String selectedGifPath = "";
    public static boolean isPhotoSet;
    public static boolean isLandscapePhotoSet;
    public static boolean colorCodeChanged;
    public static int textColorCode = -1;
    public static int keyTransparency = 128;
    public static int topBgTransparency = 255;
    public static int blackBgTransparency = 128;
    public static int defaultBgColor = -1;
    public static boolean portraitBgColorChanged;
    public static boolean landscapeBgColorChanged;
    public static int bgColorSetId;
    public static int bgColorSetIdLand;
    public static int currentFontStyle;
    public static int langChangeFlag;
    public static boolean emojiSupport;
    public static String photoFolderPath;

    public static String filesPath;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean bgApplied;
    public static boolean animatedBgApplied;
    public static File backgroundFile;
    public static String backgroundFileName;
    public static File gifFile;
    public static String selectedGifName;
    public static ArrayList thumbNames = new ArrayList();
    public static ArrayList customFiles = new ArrayList();
    public static ArrayList<String> gifThumbs = new ArrayList<>();
    public static ArrayList<String> downloadedGifs = new ArrayList<>();

    public static boolean isExternalTheme;
    public static String themeFolderPath;
    public static int themeNumber;

    /**
     * One hour: 60 × 60 × 1000 = 3,600,000 ms.
     */
    public static long notificationDelay = 60 * 60 * 1000L;
    public static int notificationHour = 20;
    public static int notificationMinute = 0;
    public static int alarmMinute = 0;

    public static String dictionaryName = "English";
    public static ArrayList<String> languageNames = new ArrayList<>();
    public static HashMap<String, String> languageCodes = new HashMap<>();
    public static ArrayList<String> englishWords = new ArrayList<>();
    public static boolean englishLoaded;
    public static ArrayList<String> wordList = new ArrayList<>();
    public static boolean wordListLoaded;

    // Typeface asset per font index of DiyCustomActivity's font list; index 0 is the bundled rob.ttf.
    public static String[] fontAssets = new String[33];

    static {
        fontAssets[0] = "rob.ttf";
        // Indices 1 to 32 map to fonts/font1.ttf up to fonts/font32.ttf.
        for (int i = 1; i < fontAssets.length; i++) {
            fontAssets[i] = "fonts/font" + i + ".ttf";
        }
    }

    private static final int KEY_SETS = 18;

    /**
     * Copies each pref into its field, with a fallback for missing keys. Several keys are spelled
     * unlike their fields (isLandScapePhotoSet, ispotraitbgcolorchange, KeyTrans), so writers must
     * use these exact keys or the value is never read back.
     */
    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        isBgOn = prefs.getBoolean("isBgOn", false);
        isGifOn = prefs.getBoolean("isGifOn", false);
        selectedBgPath = prefs.getString("SelectedBgPath", "");
        selectedGifPath = prefs.getString("SelectedGifPath", "");
        isPhotoSet = prefs.getBoolean("isPhotoSet", false);
        isLandscapePhotoSet = prefs.getBoolean("isLandScapePhotoSet", false);
        colorCodeChanged = prefs.getBoolean("isColorCodeChange", false);
        textColorCode = prefs.getInt("textColorCode", -1);
        keyTransparency = prefs.getInt("KeyTrans", 128);
        topBgTransparency = prefs.getInt("transparentTopbg", 255);
        blackBgTransparency = prefs.getInt("transparentBlackbg", 128);
        defaultBgColor = prefs.getInt("defaultBgColor", -1);
        portraitBgColorChanged = prefs.getBoolean("ispotraitbgcolorchange", false);
        landscapeBgColorChanged = prefs.getBoolean("islandscapebgcolorchange", false);
        bgColorSetId = prefs.getInt("backgroundColorsetid", 0);
        bgColorSetIdLand = prefs.getInt("backgroundColorsetidLand", 0);
        currentFontStyle = prefs.getInt("CurrFontStyle", 0);
        langChangeFlag = prefs.getInt("flg_lang_change", 0);
        emojiSupport = prefs.getBoolean("emojisupport", false);
        // The current field value is the fallback, so a missing pref leaves photoFolderPath as it
        // was, null on first run; dictionaryName below keeps English the same way.
        photoFolderPath = prefs.getString("sdpath", photoFolderPath);
        dictionaryName = prefs.getString("dictionaryName", dictionaryName);
        // Set only here; filesPath stays null until init runs.
        filesPath = context.getFilesDir().getAbsolutePath();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network means no connection at all.
        return info != null && info.isConnected();
    }

    // Largest power of two that keeps both sides at or above the requested box.
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        // Needs outWidth and outHeight from a bounds-only decode. Example: a 2000x1000 image for a
        // 320x370 box gives halves 1000 and 500; at size 1, 500 ≥ 370 and 1000 ≥ 320, so it
        // doubles to 2; at 2, 250 < 370, so 2 is returned. A zero-sized image returns 1.
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    // Keeps read access to a picked document across restarts; plain picker grants are not persistable.
    public static void takeUriPermission(Context context, Uri uri) {
        try {
            // A SecurityException is swallowed, so callers can't tell whether access will survive
            // a restart.
            context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
        }
    }

    // A readable file path for the picked image: its own path, or a copy of its content in the cache.
    public static String getPathFromUri(Context context, Uri uri) {
        // File URIs already carry a path and skip the content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The DATA column may be missing, null or unreadable; any of these, or any exception from
        // the query, falls through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception ignored) {
        }
        // One fixed cache name: each call overwrites the last copy, so a path returned earlier
        // then holds the newest image.
        File copy = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            copy(in, copy);
        } catch (IOException e) {
            // Callers get null when the content can't be opened or read.
            return null;
        }
        return copy.getAbsolutePath();
    }

    public static void resetTheme(Context context, int themeNo) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Folder and image are resolved the same way as in ThemeListFragment, so themeNo is a grid
        // position there.
        String folder = prefs.getString("folderName", "0beauty_girl");
        String image = folder + "/" + themeImage(context, folder, themeNo);
        // Both orientations get the same image; the prefs record the theme number and the asset
        // path, committed synchronously.
        copyAsset(context, image, "keyboard_image.png");
        copyAsset(context, image, "keyboard_image_land.png");
        prefs.edit().putInt("theme_no", themeNo).putString("selectedTheme", image).commit();
    }

    public static void restorePortraitBackground(Context context, int themeNo) {
        String folder = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("folderName", "0beauty_girl");
        copyAsset(context, folder + "/" + themeImage(context, folder, themeNo), "keyboard_image.png");
    }

    public static void restoreLandscapeBackground(Context context, int themeNo) {
        String folder = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("folderName", "0beauty_girl");
        copyAsset(context, folder + "/" + themeImage(context, folder, themeNo), "keyboard_image_land.png");
    }

    // Theme N uses key set N % 18; DiyCustomActivity reads it back as tmpPos.
    public static void resetKeyboard(Context context, int themeNo) {
        // For example, theme 20 stores key set 2; the write is committed before returning.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt("tmpPos", themeNo % KEY_SETS).commit();
    }

    /**
     * The key set is not kept per orientation, so both restore methods just redo resetKeyboard.
     */
    public static void restorePortraitKeyboard(Context context, int themeNo) {
        resetKeyboard(context, themeNo);
    }

    public static void restoreLandscapeKeyboard(Context context, int themeNo) {
        resetKeyboard(context, themeNo);
    }

    public static void restoreExternalPortrait(Context context) {
        // Reads the static themeFolderPath and themeNumber, which must already be set.
        copyExternal(context, "keyboard_image.png");
    }

    public static void restoreExternalLandscape(Context context) {
        copyExternal(context, "keyboard_image_land.png");
    }

    // The N-th image (by name) of an assets folder, wrapping around when the folder holds fewer.
    private static String themeImage(Context context, String folder, int themeNo) {
        try {
            // Sorted so the order matches ThemeListFragment's grid. Example: five names and
            // themeNo 7 give index 2; a listing failure yields an empty name.
            String[] names = context.getAssets().list(folder);
            Arrays.sort(names);
            return names[themeNo % names.length];
        } catch (IOException e) {
            return "";
        }
    }

    private static void copyAsset(Context context, String asset, String target) {
        // The asset is opened before the target, so a missing asset leaves the previous image
        // untouched; any IOException is ignored.
        try (InputStream in = context.getAssets().open(asset)) {
            copy(in, new File(context.getFilesDir(), target));
        } catch (IOException ignored) {
        }
    }

    // An external theme's image is the first file (by name) of its theme folder.
    private static void copyExternal(Context context, String target) {
        // Only regular files count; listFiles returns null when the folder does not exist.
        File[] files = new File(themeFolderPath + "/theme" + themeNumber).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return;
        }
        // File ordering compares path names, so the first file has the lowest name.
        Arrays.sort(files);
        try (InputStream in = new FileInputStream(files[0])) {
            copy(in, new File(context.getFilesDir(), target));
        } catch (IOException ignored) {
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        // Truncates and overwrites the target; the caller owns and closes the input stream.
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }
}
