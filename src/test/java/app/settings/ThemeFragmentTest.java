/*
 * Covers ThemeFragment, page 0 of HomeActivity. It checks the inner SmartTabLayout and its
 * four-page ViewPager, the DIY button that starts DiyCustomActivity for a result, and the test
 * button. It also checks that the nested pager is rebuilt when the fragment's view is torn down
 * and recreated. The request code is read by reflection from the androidx FragmentManager's
 * private launched-fragments queue, because a start made through the activity shadow does not
 * carry it.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;
import com.lantavel.theme.Glitter.activity.KeyboardTestActivity;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.lang.reflect.Field;
import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {

    @Test
    public void showsFourPagesAndStartsDiyForResult7AndTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(home);
        while (shadow.getNextStartedActivity() != null) { } // the keyboard setup screen onResume opens

        SmartTabLayout tabs = home.findViewById(R.id.tabHostsub);
        ViewPager pages = home.findViewById(R.id.viewPagersub);
        String[] titles = {"Background", "Animation", "Themes", "Keys"};
        for (int i = 0; i < 4; i++) {
            // Each tab view is itself a TextView, and tab i must show titles[i].
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i)).getText().toString());
        }
        assertEquals(4, pages.getAdapter().getCount());
        // Clicking the last tab must move the pager to index 3.
        tabs.getTabAt(3).performClick();
        assertEquals(3, pages.getCurrentItem());

        home.findViewById(R.id.btn_diy).performClick();
        Intent diy = shadow.getNextStartedActivity();
        assertEquals(DiyCustomActivity.class.getName(), diy.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and set to false.
        assertFalse(diy.getBooleanExtra("NotificationFlg", true));
        // androidx hands the fragment's own request code back to it through this queue
        FragmentManager fm = home.getSupportFragmentManager();
        // These are private androidx field names. If the library renames them, getDeclaredField
        // throws NoSuchFieldException. peekLast takes the newest entry, which is the one the DIY
        // click added.
        Field queue = FragmentManager.class.getDeclaredField("mLaunchedFragments");
        queue.setAccessible(true);
        Object info = ((ArrayDeque<?>) queue.get(fm)).peekLast();
        Field code = info.getClass().getDeclaredField("mRequestCode");
        code.setAccessible(true);
        assertEquals(7, code.getInt(info));

        home.findViewById(R.id.btn_test).performClick();
        assertEquals(KeyboardTestActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesComeBackWithTheTabsView() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        FragmentManager fm = home.getSupportFragmentManager();
        // Fragment 0 of the activity's manager must be the ThemeFragment, or the cast fails.
        ThemeFragment tab = (ThemeFragment) fm.getFragments().get(0);
        // commitNow runs each transaction at once, so the detach destroys the view and the attach
        // creates a new one before the lookup below.
        fm.beginTransaction().detach(tab).commitNow();
        fm.beginTransaction().attach(tab).commitNow();
        ViewPager pages = tab.getView().findViewById(R.id.viewPagersub);
        // Four children means every page has a view in the pager, not only the current page and
        // its neighbours.
        assertEquals(4, pages.getChildCount());
        // The first child fragment's view must be the new pager's first child. This shows the
        // pages are owned by the tab's child manager and were put back into the rebuilt pager.
        assertSame(tab.getChildFragmentManager().getFragments().get(0).getView(), pages.getChildAt(0));
    }
}
