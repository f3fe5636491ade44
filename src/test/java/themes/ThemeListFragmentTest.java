/*
 * Robolectric tests for the theme grid in HomeActivity. launch opens the app through its launcher
 * intent. tapAndCheck taps a cell and checks that the cell's asset was copied byte for byte into
 * both keyboard images and named in the MYPREF preferences. The folderName preference chooses
 * which asset folder fills the grid.
 */
package themes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThemeListFragmentTest {
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("MYPREF", 0);

    ActivityController<HomeActivity> launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    // Taps cell n and checks both keyboard images are that asset and the prefs name it.
    void tapAndCheck(GridView grid, int n, String asset) throws Exception {
        // No idle follows the click, so the image copies and preference writes must finish inside
        // it.
        grid.performItemClick(grid.getChildAt(n), n, n);
        byte[] expected;
        try (InputStream in = app.getAssets().open(asset)) {
            expected = in.readAllBytes();
        }
        assertArrayEquals(expected, Files.readAllBytes(new File(app.getFilesDir(), "keyboard_image.png").toPath()));
        assertArrayEquals(expected, Files.readAllBytes(new File(app.getFilesDir(), "keyboard_image_land.png").toPath()));
        assertEquals(n, prefs.getInt("theme_no", -1));
        assertEquals(asset, prefs.getString("selectedTheme", null));
        assertEquals(n, prefs.getInt("tmpPos", -1)); // DiyCustomActivity's key set index
    }

    @Test
    public void tapAppliesThemeImageAndKeySet() throws Exception {
        GridView grid = launch().get().findViewById(R.id.gridThemes);
        // The default folder holds three images. Adapter items are bare file names, while the
        // preference stores them with the folder prefix.
        assertEquals(3, grid.getAdapter().getCount());
        // the first cell is the first-run theme HomeActivity stored
        assertEquals(prefs.getString("selectedTheme", null), "0beauty_girl/" + grid.getAdapter().getItem(0));
        ImageView cell = (ImageView) grid.getChildAt(0);
        // Polls up to 100 times 50 ms until the first cell shows its image.
        for (int i = 0; i < 100 && cell.getDrawable() == null; i++) {
            Thread.sleep(50); // Glide decodes off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cell.getDrawable());
        tapAndCheck(grid, 1, "0beauty_girl/beauty_girl 2.png");
    }

    @Test
    public void folderNamePrefNamesTheGridAndTheAppliedImage() throws Exception {
        ActivityController<HomeActivity> home = launch();
        // Committed before recreate, so the new activity reads it when building the grid: the
        // background folder gives four cells, and cell 3 is bg_4.png.
        prefs.edit().putString("folderName", "background").commit();
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = home.get().findViewById(R.id.gridThemes);
        assertEquals(4, grid.getAdapter().getCount());
        tapAndCheck(grid, 3, "background/bg_4.png");
    }
}
