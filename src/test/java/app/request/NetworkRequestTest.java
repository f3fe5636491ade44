/*
 * Checks NetworkRequest, a Volley request, by reading what it writes to ShadowLog under one tag.
 * Construction logs the method and URL. parseNetworkResponse wraps the raw NetworkResponse and
 * builds a cache entry from its headers. deliverResponse logs the status and headers, and at
 * VERBOSE also the body, then hands the response to the dg0 listener. Errors go through a
 * RequestErrorListener to the same listener. Log order is part of what is checked.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.internal.ads.dg0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {
    /**
     * Must match the tag NetworkRequest writes under, since logs() keeps only messages for this
     * tag.
     */
    private static final String TAG = "NetworkRequest";

    private static List<String> logs() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void getIsLoggedParsedAndDeliveredToListenerAfterLogging() {
        ShadowLog.setLoggable(TAG, Log.VERBOSE);
        List<String> logsSeenByListener = new ArrayList<>();
        // The subclass copies the log messages at the moment g runs. The last assertion therefore
        // shows that every log line, including the body, was written before the response reached
        // the listener.
        dg0 listener = new dg0() {
            @Override
            public void g(Object o) {
                logsSeenByListener.addAll(logs());
                super.g(o);
            }
        };
        // A raw HashMap of headers is passed here and null in the other tests, so the constructor
        // accepts both.
        NetworkRequest request = new NetworkRequest("http://host.test/a", new HashMap(), listener);
        // The request line is logged as soon as the request is built, before any response exists.
        assertEquals(Collections.singletonList("request: GET http://host.test/a"), logs());

        NetworkResponse response = new NetworkResponse(200, "hello".getBytes(), false, 0,
                Collections.singletonList(new Header("ETag", "e1")));
        // Worked case: the header ETag=e1 becomes cacheEntry.etag "e1". The entry holds the very
        // same byte array as the response, which assertSame checks by reference.
        Response<NetworkResponse> parsed = request.parseNetworkResponse(response);
        assertSame(response, parsed.result);
        assertEquals("e1", parsed.cacheEntry.etag);
        assertSame(response.data, parsed.cacheEntry.data);

        request.deliverResponse(response);
        assertSame(response, listener.result);
        assertEquals(Arrays.asList("request: GET http://host.test/a",
                "request: status 200 {ETag=e1}", "request: body hello"), logsSeenByListener);
    }

    @Test
    public void bodyIsLoggedOnlyWhenBodyLoggingIsOnAndBodyExists() {
        dg0 listener = new dg0();
        NetworkRequest request = new NetworkRequest("http://host.test/b", null, listener);
        // At DEBUG the status line for the 200 is written but its "secret" body is not. At VERBOSE
        // the 204 has null data, so it logs only a status line; that is why exactly three lines
        // are expected.
        ShadowLog.setLoggable(TAG, Log.DEBUG);
        request.deliverResponse(new NetworkResponse(200, "secret".getBytes(), false, 0, Collections.emptyList()));
        ShadowLog.setLoggable(TAG, Log.VERBOSE);
        NetworkResponse empty = new NetworkResponse(204, null, false, 0, Collections.emptyList());
        request.deliverResponse(empty);
        assertEquals(Arrays.asList("request: GET http://host.test/b",
                "request: status 200 {}", "request: status 204 {}"), logs());
        // The listener keeps the last delivery, so after two responses it holds the 204.
        assertSame(empty, listener.result);
    }

    @Test
    public void errorReachesTheSameListenerThroughRequestErrorListener() {
        dg0 listener = new dg0();
        NetworkRequest request = new NetworkRequest("http://host.test/c", null, listener);
        // deliverError goes through this error listener, which the next lines show ends at the
        // same dg0 instance.
        assertTrue(request.getErrorListener() instanceof RequestErrorListener);
        VolleyError error = new VolleyError("timeout");
        request.deliverError(error);
        assertSame(error, listener.result);
    }

    @Test
    public void responseListenerForwardsResponseUnchanged() {
        ResponseListener listener = new ResponseListener(new RequestClient());
        // Empty body and null headers: the listener must forward the same instance without reading
        // either.
        NetworkResponse response = new NetworkResponse(200, new byte[0], false, 0, null);
        listener.onResponse(response);
        assertSame(response, listener.result);
    }
}
