package ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import adstyle.AdConfig;
import com.google.android.ads.nativetemplates.TemplateView;

// Stand-in for the ad loader (interstitial, native and banner ads): shows no ad, fetches nothing.
public class AdLoader {

    public AdLoader(Activity activity) {
    }

    public static void loadAd(Activity activity) {
    }

    public static void loadNativeAd(Context context, AdConfig config, TemplateView template) {
    }

    public static void loadBanner(RelativeLayout container, Activity activity) {
    }
}
