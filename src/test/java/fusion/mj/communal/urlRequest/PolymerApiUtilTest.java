/*
 * Checks PolymerApiUtil.asyncPostNafCommonApi against LocalServer. The POST must carry the channel
 * id and name along with the caller's params. The JSON answer must reach a listener as an
 * OrderStatus, or as a JSONException if it cannot be parsed.
 */
package fusion.mj.communal.urlRequest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.net.http.LocalServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PolymerApiUtilTest {
    private LocalServer s;

    @Before public void up() throws IOException { s = new LocalServer(); }

    @After public void down() { s.srv.stop(0); }

    /**
     * Every answer is this text; the success and error listeners share ref, so the result is the
     * OrderStatus or the exception.
     */
    private Object check(String answer) throws InterruptedException {
        s.reply = answer;
        AtomicReference<Object> ref = new AtomicReference<>();
        PolymerApiUtil.asyncPostNafCommonApi("7", "dq", s.url("127.0.0.1", "/o?ct=order&ac=check_h5"),
                Collections.singletonMap("order_id", "o1"), ref::set, ref::set);
        return LocalServer.await(ref);
    }

    @Test public void postsChannelAndHandsOrderStatus() throws Exception {
        assertTrue(((OrderStatus) check("{\"status\":1,\"msg\":\"paid\"}")).isStauts());
        String req = s.got.get(0);
        // The query of the given URL is kept, and channel_id, channel_name and order_id all appear
        // in the logged request.
        assertTrue(req, req.startsWith("POST /o?ct=order&ac=check_h5 ") && req.contains("channel_id=7")
                && req.contains("channel_name=dq") && req.contains("order_id=o1"));
    }

    @Test public void unpaidAndUnreadableAnswers() throws Exception {
        // A status of 0 gives an OrderStatus whose isStauts is false.
        assertFalse(((OrderStatus) check("{\"status\":0}")).isStauts());
        assertTrue(check("not json") instanceof JSONException);
    }
}
