/*
 * A Volley GET request whose parsed result is the raw NetworkResponse, cached according to the
 * response's cache headers. The constructor prepares a jf0 object with the URL and method. On
 * delivery, the headers and status code go to that object first. The body follows when jf0.k() is
 * true and the body is non-null. The response then goes to listener.g.
 */
package app.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.jf0;

import java.util.Map;

public final class NetworkRequest extends Request<NetworkResponse> {

    private final jf0 client;
    private final dg0 listener;

    public NetworkRequest(String url, Map headers, dg0 listener) {
        super(Method.GET, url, new RequestErrorListener(listener));
        this.listener = listener;
        client = new jf0(null);
        client.d(url, "GET", null, null);
    }


    @Override
    protected final Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Keeping the whole response lets deliverResponse reach the headers, the status code and
        // the body.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }


    @Override
    protected final void deliverResponse(NetworkResponse response) {
        client.f(response.headers, response.statusCode);
        byte[] data = response.data;
        if (jf0.k() && data != null) {
            client.h(data);
        }
        listener.g(response);
    }

}
