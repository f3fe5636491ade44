package com.lantavel.theme.Glitter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.tabs.TabLayout;
import com.lantavel.theme.Glitter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    static HomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launcherStartsHomeWithTwoTabs() {
        HomeActivity activity = launch();
        assertSame(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Themes", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tab)).getText().toString());
        assertEquals("Setting", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab)).getText().toString());
        assertEquals("Themes", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }
}
