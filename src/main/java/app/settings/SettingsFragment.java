/*
 * Builds the settings screen. It inflates the layout, loads a native ad into the template view,
 * registers with CallbackManager, opens the app's shared preferences and binds a click action to
 * each row. Most rows start a settings activity. The other rows compose a support email, share a
 * store link through a chooser, open the store listing, or show the privacy policy in a WebView
 * dialog. preferences and editor are static, so every instance shares them, and each view creation
 * replaces them.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.google.android.ads.nativetemplates.TemplateView;
import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.DisplaySettingActivity;
import com.lantavel.theme.Glitter.activity.FancyTextActivity;
import com.lantavel.theme.Glitter.activity.FontColorSettingActivity;
import com.lantavel.theme.Glitter.activity.FontStyleActivity;
import com.lantavel.theme.Glitter.activity.GeneralSettingActivity;
import com.lantavel.theme.Glitter.activity.LanguageActivity;
import com.lantavel.theme.Glitter.activity.SoundSettingActivity;
import com.lantavel.theme.Glitter.activity.SwipeSettingActivity;

import config.ThemeSettings;

import callback.Callback;
import callback.CallbackManager;

import ads.AdLoader;

import adstyle.AdConfig;

public class SettingsFragment extends Fragment implements Callback {

    /**
     * Static and assigned only in onCreateView, so both fields stay null until a settings view has
     * been created.
     */
    public static SharedPreferences.Editor editor;
    public static SharedPreferences preferences;



    private void openDisplaySettings(View v) {
        startActivity(new Intent(getActivity(), DisplaySettingActivity.class));
    }

    private void openSoundSettings(View v) {
        startActivity(new Intent(getActivity(), SoundSettingActivity.class));
    }

    private void contactUs(View v) {
        // ACTION_SENDTO with a bare "mailto:" URI limits the handlers to email apps. The
        // recipient, the subject (the app name) and a body starting with the package name are
        // filled in below.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        // EXTRA_EMAIL expects an array of addresses, even for a single recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, requireActivity().getPackageName() + "\n" + "Your message here..." + "\n\n");
        startActivity(emailIntent);
    }

    private void openSwipeSettings(View v) {
        startActivity(new Intent(getActivity(), SwipeSettingActivity.class));
    }

    private void openFontColorSettings(View v) {
        startActivity(new Intent(getActivity(), FontColorSettingActivity.class));
    }

    private void openFancyText(View v) {
        startActivity(new Intent(getActivity(), FancyTextActivity.class));
    }

    private void openFontStyle(View v) {
        startActivity(new Intent(getActivity(), FontStyleActivity.class));
    }

    private void openLanguage(View v) {
        startActivity(new Intent(getActivity(), LanguageActivity.class));
    }

    private void openGeneralSettings(View v) {
        startActivity(new Intent(getActivity(), GeneralSettingActivity.class));
    }

    private void shareApp(View v) {
        // The leading newline puts the store link on its own line after the share message.
        String shareContent = "\nhttps://play.google.com/store/apps/details?id=" + requireActivity().getPackageName();
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getString(R.string.app_name));
        i.putExtra(Intent.EXTRA_TEXT, requireActivity().getString(R.string.share_app_message) + shareContent);
        i.setType("text/plain");
        // createChooser shows the app picker every time, even when the user has set a default
        // share target.
        startActivity(Intent.createChooser(i, "Share"));
    }

    private void rateApp(View v) {
        String applicationId = requireActivity().getPackageName();
        try {
            // The market scheme opens the store app. If no activity handles it,
            // ActivityNotFoundException is caught and the same listing opens through the web
            // address.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationId)));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + applicationId)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        // The native ad template gets a plain white background.
        AdConfig adConfig = new AdConfig.AdRequestBuilder()
                .withBackgroundColor(new ColorDrawable(Color.WHITE))
                .build();

        TemplateView template = (TemplateView) v.findViewById(R.id.my_template);
        AdLoader.loadNativeAd(getContext(), adConfig,template);

        // Registration runs on every onCreateView, so each recreation of the view registers this
        // fragment again.
        requestAds();

        // The file is opened with MODE_PRIVATE under ThemeSettings.prefsName, so other apps cannot
        // read it.
        preferences = requireActivity().getSharedPreferences(ThemeSettings.prefsName, Context.MODE_PRIVATE);
        // A new editor is made with each view. Edits through it take effect only once they are
        // applied or committed.
        editor = preferences.edit();
        // Each row id is bound to exactly one action. A layout without one of these ids makes
        // findViewById return null and this wiring throw.
        v.findViewById(R.id.linDisplay).setOnClickListener(view -> openDisplaySettings(view));
        v.findViewById(R.id.linSound).setOnClickListener(view -> openSoundSettings(view));
        v.findViewById(R.id.linSwipe).setOnClickListener(view -> openSwipeSettings(view));
        v.findViewById(R.id.linFontColor).setOnClickListener(view -> openFontColorSettings(view));
        v.findViewById(R.id.linFancyText).setOnClickListener(view -> openFancyText(view));
        v.findViewById(R.id.linFontStyle).setOnClickListener(view -> openFontStyle(view));
        v.findViewById(R.id.linLanguage).setOnClickListener(view -> openLanguage(view));
        v.findViewById(R.id.linGereral).setOnClickListener(view -> openGeneralSettings(view));
        v.findViewById(R.id.linShare).setOnClickListener(view -> shareApp(view));
        v.findViewById(R.id.linRate).setOnClickListener(view -> rateApp(view));
        v.findViewById(R.id.linContactus).setOnClickListener(view -> contactUs(view));
        v.findViewById(R.id.linPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The policy dialog and its WebView are built anew on every click.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Licenses");

                WebView wv = new WebView(getContext());
                // The page address comes from the privacy_policy string resource.
                wv.loadUrl(getString(R.string.privacy_policy));
                // Loading each link in the same view and returning true keeps navigation inside
                // the dialog instead of handing links to a browser.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);

                        return true;
                    }
                });

                builder.setView(wv);
                // Close only dismisses the dialog.
                builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        return v;
    }

    private void requestAds() {
        // Registers this fragment under type 4 with the value 1000.
        CallbackManager.getInstance().forType(4).register(this, 1000);
    }
}
