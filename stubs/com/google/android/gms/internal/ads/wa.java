package com.google.android.gms.internal.ads;

// Stand-in for the ads SDK's network request base: h parses a response into a result, o delivers
// it; errors go to the listener given here.
public abstract class wa {

    protected final int method;
    protected final String url;
    protected final za errorListener;

    public wa(int method, String url, za errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    protected abstract ab h(sa response);

    protected abstract void o(Object result);
}
