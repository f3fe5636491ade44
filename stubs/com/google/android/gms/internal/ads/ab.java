package com.google.android.gms.internal.ads;

// Stand-in for the ads SDK's parse result: the parsed result and its cache entry.
public class ab {

    public final Object result;
    public final sb cacheEntry;

    private ab(Object result, sb cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
    }

    public static ab b(Object result, sb cacheEntry) {
        return new ab(result, cacheEntry);
    }
}
