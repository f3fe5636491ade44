package app.request;

import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.za;

/**
 * Forwards each response unchanged to the inherited g method.
 */
final class ResponseListener extends dg0 implements za {
    ResponseListener(RequestClient client) {
    }

    @Override
    public final void a(Object response) {
        super.g(response);
    }
}
