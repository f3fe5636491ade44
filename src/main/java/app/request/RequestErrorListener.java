/*
 * Adapts Volley's error callback to a dg0 object: onErrorResponse passes the VolleyError unchanged
 * to listener.g.
 */
package app.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.internal.ads.dg0;

/**
 * Hands a request's error to the same listener that receives its responses.
 */
final class RequestErrorListener implements Response.ErrorListener {
    /**
     * Fixed at construction; every error goes to this one object.
     */
    private final dg0 listener;

    RequestErrorListener(dg0 listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        listener.g(error);
    }
}
