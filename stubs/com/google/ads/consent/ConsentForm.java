package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

// Stand-in for the consent SDK's consent form. There is no form to fetch, so loading
// reports an error to the listener and showing does nothing.
public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            // The SDK would load its form in a WebView and then call onConsentFormLoaded; here the
            // error arrives synchronously, inside load().
            listener.onConsentFormError("No consent form in this build");
        }
    }

    public void show() {
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
