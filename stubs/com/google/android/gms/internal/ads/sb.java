package com.google.android.gms.internal.ads;

import java.util.Map;

// Stand-in for the ads SDK's cache-entry parser: b builds a response's cache entry (body, ETag,
// expiry from Cache-Control max-age, 0 when the response may not be cached).
public class sb {

    public final byte[] data;
    public final String etag;
    public final long expires;

    private sb(byte[] data, String etag, long expires) {
        this.data = data;
        this.etag = etag;
        this.expires = expires;
    }

    public static sb b(sa response) {
        Map<String, String> headers = response.c;
        long expires = 0;
        String cacheControl = headers == null ? null : headers.get("Cache-Control");
        if (cacheControl != null) {
            for (String token : cacheControl.split(",")) {
                token = token.trim();
                if (token.startsWith("max-age=")) {
                    expires = System.currentTimeMillis() + Long.parseLong(token.substring(8)) * 1000;
                }
            }
        }
        return new sb(response.b, headers == null ? null : headers.get("ETag"), expires);
    }
}
