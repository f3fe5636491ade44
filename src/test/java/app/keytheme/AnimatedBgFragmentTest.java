/*
 * Drives the animated background page inside HomeActivity with the helpers from
 * BackgroundFragmentTest. The grid lists the bundled GIFs and then files from the giftheme folder.
 * Applying one sets isGifOn and clears the background flags, and a set photo adds a second alert.
 * Recreating the view must not duplicate entries, and the DIY screen's preview must load whatever
 * was applied last.
 */
package app.keytheme;

import static app.keytheme.BackgroundFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.AdapterView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;

import app.settings.ThemeFragment;
import config.ThemeSettings;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnimatedBgFragmentTest {
    /**
     * Position i shows gif_(i+1).gif, e.g. position 2 is gif_3.gif.
     */
    static final String GIF = "file:///android_asset/gif/gif_";

    static AdapterView<?> grid(HomeActivity a) { return page(a, AnimatedBgFragment.class).gridView; }

    @Test
    public void tappedAnimatedBgIsAppliedAndStored() throws Exception {
        File snow = giftheme("snow.gif");
        snow.createNewFile();
        // Seeds flags that applying an animated background must clear.
        prefs().edit().putBoolean("isBgOn", true).putBoolean("isColorCodeChange", true).commit();
        HomeActivity a = home();
        AdapterView<?> grid = grid(a);
        // The user file comes after the three bundled GIFs, at position 3.
        assertEquals(Arrays.asList(GIF + "1.gif", GIF + "2.gif", GIF + "3.gif", snow.getPath()), items(grid));

        assertEquals("Apply This Animated Bg ?", text(tap(grid, 3)));
        assertEquals("Animated Bg Apply Successfully", noThenYes(grid, 3));
        assertTrue(ThemeSettings.isGifOn && prefs().getBoolean("isGifOn", false));
        assertFalse(ThemeSettings.isBgOn || prefs().getBoolean("isBgOn", true) || prefs().getBoolean("isColorCodeChange", true));
        assertEquals(snow.getPath(), prefs().getString("SelectedGifPath", null));
        // The result extra carries the tapped position.
        assertEquals(3, selected(a));
    }

    @Test
    public void photoSetAlertStoresThemeNoAndAppliesOnlyOnYes() {
        prefs().edit().putBoolean("isPhotoSet", true).commit();
        HomeActivity a = home();
        noThenYes(grid(a), 2);
        // No keeps the photo and stores no GIF path, yet theme_no already holds the tapped
        // position 2.
        alert(Dialog.BUTTON_NEGATIVE);
        assertTrue(ThemeSettings.isPhotoSet && !prefs().contains("SelectedGifPath"));
        assertEquals(2, prefs().getInt("theme_no", 0));
        noThenYes(grid(a), 1);
        alert(Dialog.BUTTON_POSITIVE);
        assertFalse(ThemeSettings.isPhotoSet || prefs().getBoolean("isPhotoSet", true));
        assertEquals(1, prefs().getInt("theme_no", 0));
        // Position 1 maps to gif_2.gif.
        assertEquals(GIF + "2.gif", prefs().getString("SelectedGifPath", null));
        assertEquals(1, selected(a));
    }

    @Test
    public void gridListsEachGifOnceWhenItsViewIsMadeAgain() {
        HomeActivity a = home();
        AnimatedBgFragment f = page(a, AnimatedBgFragment.class);
        // Detach and attach rebuild the view, which must not append the GIF list a second time.
        f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
        f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(Arrays.asList(GIF + "1.gif", GIF + "2.gif", GIF + "3.gif"), items(grid(a)));
    }

    static String diyPreview(HomeActivity a) {
        page(a, ThemeFragment.class).getView().findViewById(R.id.btn_diy).performClick();
        DiyCustomActivity diy = Robolectric.buildActivity(DiyCustomActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Glide keeps its request on the view; its model field is the path or URL being loaded.
        Object request = new DrawableImageViewTarget(diy.findViewById(R.id.iv_image)).getRequest();
        return ReflectionHelpers.getField(request, "model").toString();
    }

    @Test
    public void diyPreviewLoadsWhatWasApplied() {
        HomeActivity a = home();
        noThenYes(page(a, BackgroundFragment.class).themeGrid, 1);
        // The background at position 1 is blank_2.png; applying a GIF afterwards must switch the
        // preview to it.
        assertEquals(BLANK + "2.png", diyPreview(a));
        noThenYes(grid(a), 2);
        assertEquals(GIF + "3.gif", diyPreview(a));
    }
}
