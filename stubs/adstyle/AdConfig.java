package adstyle;

import android.graphics.drawable.ColorDrawable;

// Stand-in for the native ad template style: no ad is shown, so the style holds nothing.
public class AdConfig {

    public static class AdRequestBuilder {

        public AdRequestBuilder withBackgroundColor(ColorDrawable background) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
