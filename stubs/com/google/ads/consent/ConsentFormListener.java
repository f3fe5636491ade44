package com.google.ads.consent;

// Stand-in for the consent SDK's form listener (c = form loaded, d = form opened).
public abstract class ConsentFormListener {

    public void c() {
    }

    public void onConsentFormError(String errorDescription) {
    }

    public void d() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}
