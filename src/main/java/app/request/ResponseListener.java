/*
 * Adapts dg0 to Volley's Response.Listener by forwarding each response object to the inherited g
 * method.
 */
package app.request;

import com.android.volley.Response;
import com.google.android.gms.internal.ads.dg0;

final class ResponseListener extends dg0 implements Response.Listener<Object> {
    ResponseListener(RequestClient client) {
    }

    @Override
    public final void onResponse(Object response) {
        super.g(response);
    }
}
