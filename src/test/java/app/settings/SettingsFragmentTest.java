/*
 * Exercises the Setting tab of HomeActivity. The @Before method reaches the tab the way a user
 * would and drains activity starts queued during launch, so the tap helper returns only the intent
 * its own click produced. Each row is judged by the intent it fires: eight rows open screens whose
 * first content child shows a fixed title. Share wraps a plain-text send in a chooser, Rate
 * prefers a market: link and falls back to the web page, Contact drafts a mailto: message, and
 * Privacy shows a bundled HTML asset in a dialog.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String store = "play.google.com/store/apps/details?id=" + app.getPackageName();
    private HomeActivity home;
    private ShadowActivity shadow;

    // The Setting tab as the app reaches it: HomeActivity from the launcher, page 1 of its pager.
    @Before
    public void openSettingTab() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Moving the pager and then idling lets the Setting page be laid out before tests look up
        // its rows.
        home.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        shadow = shadowOf(home);
        while (shadow.getNextStartedActivity() != null) ; // drops the keyboard setup screen onResume asks for
    }

    /**
     * Idles the main looper after the click so posted work runs. Returns the next started intent,
     * or null when the click started nothing.
     */
    private Intent tap(int row) {
        home.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadow.getNextStartedActivity();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachRowOpensItsScreenWithItsTitle() throws Exception {
        // rows and titles are parallel arrays: index i of one must match index i of the other.
        int[] rows = {R.id.linDisplay, R.id.linSound, R.id.linSwipe, R.id.linFontColor, R.id.linFancyText,
                R.id.linFontStyle, R.id.linLanguage, R.id.linGereral};
        String[] titles = {"Display Settings", "Sound Settings", "Swipe Settings", "Font Color", "Fancy Text",
                "Font Style", "Language", "General Settings"};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = tap(rows[i]);
            // The screen class comes from the intent's component and is started with that same
            // intent, so any extras the row set reach it. Its content root's first child must be a
            // TextView holding the title.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>)
                    Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(titles[i], ((TextView) content.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void shareOffersMessageAndStoreLinkInAChooser() {
        Intent chooser = tap(R.id.linShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_app_message) + "\nhttps://" + store,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPage() {
        // Activity checking is still off here, so the market: intent is recorded as started even
        // though nothing resolves it.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), tap(R.id.linRate).getData());

        // No store app: market: resolves to nothing and throws; a browser takes the web link.
        shadowOf(app).checkActivities(true);
        // Only the http: web URI gets a resolver. With checking on, starting the market: intent
        // throws, and the row is expected to start this web intent instead.
        Uri web = Uri.parse("http://" + store);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        assertEquals(web, tap(R.id.linRate).getData());
    }

    @Test
    public void contactUsDraftsAMailToSupport() {
        Intent mail = tap(R.id.linContactus);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // One recipient in EXTRA_EMAIL and the app name as subject. Only the start of the body is
        // checked: the package name followed by a newline.
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getPackageName() + "\n"));
    }

    @Test
    public void privacyPolicyShowsTheBundledPageInADialog() throws Exception {
        tap(R.id.linPolicy);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Licenses", shadowOf(dialog).getTitle().toString());
        // The dialog's custom view is a WebView, and the last URL it loaded must point into the
        // app's assets.
        String url = shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl();
        assertEquals("file:///android_asset/privacy_policy.html", url);
        // read() returns -1 on an empty file, so this checks that the asset exists and that its
        // first byte is not zero.
        assertTrue(app.getAssets().open("privacy_policy.html").read() > 0);
    }
}
