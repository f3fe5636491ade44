package com.google.android.gms.internal.ads;

// Stand-in for the ads SDK's listener interface (a = deliver a response or an error).
public interface za {

    void a(Object o);
}
