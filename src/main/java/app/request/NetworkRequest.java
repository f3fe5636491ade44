package app.request;

import com.google.android.gms.internal.ads.ab;
import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.jf0;
import com.google.android.gms.internal.ads.sa;
import com.google.android.gms.internal.ads.sb;
import com.google.android.gms.internal.ads.wa;

import java.util.Map;

public final class NetworkRequest extends wa {

    private final jf0 client;
    private final dg0 listener;

    public NetworkRequest(String url, Map headers, dg0 listener) {
        // The same listener object is given to the error wrapper, so both failures and successes
        // reach it.
        super(0, url, new RequestErrorListener(listener));
        this.listener = listener;
        client = new jf0(null);
        client.d(url, "GET", null, null);
    }


    @Override
    protected final ab h(sa response) {
        return ab.b(response, sb.b(response));
    }


    @Override
    protected final void o(Object o) {
        sa response = (sa) o;
        client.f(response.c, response.a);
        jf0 client = this.client;
        byte[] data = response.b;
        // The body goes to h only when jf0.k() is true and the body is non-null.
        if (jf0.k() && data != null) {
            client.h(data);
        }
        // Runs after client.f and the optional h call, so the listener sees the response last.
        listener.g(response);
    }

}
