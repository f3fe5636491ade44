package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.android.gms.internal.ads.ab;
import com.google.android.gms.internal.ads.dg0;
import com.google.android.gms.internal.ads.sa;
import com.google.android.gms.internal.ads.wa;
import com.google.android.gms.internal.ads.za;

import java.lang.reflect.Field;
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
        dg0 listener = new dg0() {
            @Override
            public void g(Object o) {
                logsSeenByListener.addAll(logs());
                super.g(o);
            }
        };
        NetworkRequest request = new NetworkRequest("http://host.test/a", new HashMap(), listener);
        assertEquals(Collections.singletonList("request: GET http://host.test/a"), logs());

        sa response = new sa(200, "hello".getBytes(), Collections.singletonMap("ETag", "e1"));
        ab parsed = request.h(response);
        assertSame(response, parsed.result);
        assertEquals("e1", parsed.cacheEntry.etag);
        assertSame(response.b, parsed.cacheEntry.data);

        request.o(response);
        assertSame(response, listener.result);
        assertEquals(Arrays.asList("request: GET http://host.test/a",
                "request: status 200 {ETag=e1}", "request: body hello"), logsSeenByListener);
    }

    @Test
    public void bodyIsLoggedOnlyWhenBodyLoggingIsOnAndBodyExists() {
        dg0 listener = new dg0();
        NetworkRequest request = new NetworkRequest("http://host.test/b", null, listener);
        ShadowLog.setLoggable(TAG, Log.DEBUG);
        request.o(new sa(200, "secret".getBytes(), Collections.emptyMap()));
        ShadowLog.setLoggable(TAG, Log.VERBOSE);
        sa empty = new sa(204, null, Collections.emptyMap());
        request.o(empty);
        assertEquals(Arrays.asList("request: GET http://host.test/b",
                "request: status 200 {}", "request: status 204 {}"), logs());
        assertSame(empty, listener.result);
    }

    @Test
    public void errorReachesTheSameListenerThroughRequestErrorListener() throws Exception {
        dg0 listener = new dg0();
        NetworkRequest request = new NetworkRequest("http://host.test/c", null, listener);
        Field field = wa.class.getDeclaredField("errorListener");
        field.setAccessible(true);
        za errorListener = (za) field.get(request);
        assertTrue(errorListener instanceof RequestErrorListener);
        Exception error = new Exception("timeout");
        errorListener.a(error);
        assertSame(error, listener.result);
    }

    @Test
    public void responseListenerForwardsResponseUnchanged() {
        ResponseListener listener = new ResponseListener(new RequestClient());
        sa response = new sa(200, new byte[0], null);
        listener.a(response);
        assertSame(response, listener.result);
    }
}
