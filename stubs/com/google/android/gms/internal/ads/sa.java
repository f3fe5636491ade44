package com.google.android.gms.internal.ads;

import java.util.Map;

// Stand-in for the ads SDK's network response: a = status code, b = body, c = headers.
public class sa {

    public final int a;
    public final byte[] b;
    public final Map<String, String> c;

    public sa(int statusCode, byte[] body, Map<String, String> headers) {
        a = statusCode;
        b = body;
        c = headers;
    }
}
