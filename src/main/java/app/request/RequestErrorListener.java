package app.request;

import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.za;

/**
 * Hands a request's error to the same listener that receives its responses.
 */
final class RequestErrorListener implements za {
    private final dg0 listener;

    RequestErrorListener(dg0 listener) {
        this.listener = listener;
    }

    @Override
    public final void a(Object error) {
        listener.g(error);
    }
}
