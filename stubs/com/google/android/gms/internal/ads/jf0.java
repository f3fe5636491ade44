package com.google.android.gms.internal.ads;

import android.util.Log;

import java.util.Map;

// Stand-in for the ads SDK's request logger: d logs the request, f the response status and
// headers, h the body; k tells whether body logging is on (verbose logging of the tag).
public class jf0 {

    private static final String TAG = "NetworkRequest";
    private final String name;

    public jf0(String name) {
        this.name = name == null ? "request" : name;
    }

    public static boolean k() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public void d(String url, String method, Map<String, String> headers, byte[] body) {
        Log.d(TAG, name + ": " + method + " " + url + (headers == null ? "" : " " + headers)
                + (body == null ? "" : " (" + body.length + " bytes)"));
    }

    public void f(Map<String, String> headers, int statusCode) {
        Log.d(TAG, name + ": status " + statusCode + " " + headers);
    }

    public void h(byte[] body) {
        Log.v(TAG, name + ": body " + new String(body));
    }
}
