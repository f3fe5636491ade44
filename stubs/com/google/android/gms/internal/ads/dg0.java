package com.google.android.gms.internal.ads;

// Stand-in for the ads SDK's response listener: g receives the response, or the error, and
// keeps it as the request's result.
public class dg0 {

    public volatile Object result;

    public void g(Object o) {
        result = o;
    }
}
