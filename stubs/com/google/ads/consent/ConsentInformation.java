package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

// Stand-in for the consent SDK's consent information. It answers as the service would for a
// user outside the EEA: the update hands on the stored status (UNKNOWN until one is set) and
// isRequestLocationInEeaOrUnknown() is false. The status is kept in prefs.
public class ConsentInformation {

    private final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // publisherIds are ignored, and the listener runs before this returns, with no server
        // query as the SDK makes.
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("status", ConsentStatus.UNKNOWN.name())));
    }

    public void setConsentStatus(ConsentStatus status) {
        prefs.edit().putString("status", status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}
