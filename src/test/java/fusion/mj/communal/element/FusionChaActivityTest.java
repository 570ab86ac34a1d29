/*
 * Robolectric tests for FusionChaActivity, which shows a payment page in a WebView and reports the
 * order's outcome through a static FusionsdkListener. A dynamic proxy records the name of each
 * listener method called, and a local HttpServer on port 18089 answers the order check with a
 * status of 1 or 0 depending on `paid`. `leave` shows the timing the tests expect. Nothing is
 * checked in the first 4.9 seconds after the activity is destroyed. The check is made only if the
 * page's bridge got `payClick`, and it ends in exactly one `onPaySuc` or `onPayFail`.
 */
package fusion.mj.communal.element;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import fusion.mj.means.callback.FusionsdkListener;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FusionChaActivityTest {
    /**
     * The tests expect the order check to reach port 18089, the same port `orderServer` binds.
     */
    private static final String PAGE = "http://127.0.0.1:18089/h5pay";
    /**
     * Both lists are written from other threads (the server's handler thread and whatever thread
     * calls the listener) while the test thread reads them, so copy-on-write lists are used.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /**
     * Read by the server handler on each request, so set it before `leave` runs.
     */
    private boolean paid;

    @Before
    public void listen() {
        // The listener is static, so it outlives each activity and each test; every @Before swaps
        // in a new proxy that only appends the invoked method's name to `got`.
        FusionChaActivity.setINafsdkListener((FusionsdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FusionsdkListener.class}, (p, m, a) -> got.add(m.getName())));
    }

    @After
    public void stop() {
        // Stopping with zero delay frees port 18089 at once, so the next test can bind it again.
        if (server != null) server.stop(0);
    }

    /** The order-check server: unpaid unless the test set paid. */
    private void orderServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18089), 0);
        server.createContext("/", ex -> {
            // The `\A` delimiter makes `next()` return the whole body as one token, so each entry
            // reads "<uri> <body>"; an empty body would make `next()` throw before any response is
            // sent.
            requests.add(ex.getRequestURI() + " " + new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            // With `paid` true the reply is `{"status":1}`, otherwise `{"status":0}`.
            byte[] b = ("{\"status\":" + (paid ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        });
        server.start();
    }

    private ActivityController<FusionChaActivity> open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FusionChaActivity.class)
                .putExtra("url", PAGE).putExtra("channel_id", 7).putExtra("channel_name", "ch");
        // `setup()` runs create, start and resume, so the WebView has already loaded the page and
        // registered its bridge.
        return Robolectric.buildActivity(FusionChaActivity.class, i).setup();
    }

    private static Object bridge(FusionChaActivity a) {
        // The shadow returns the object the activity registered under the name "webView"; it comes
        // back as Object, so its methods are called by reflection.
        return shadowOf(a.chaView.getWebView()).getJavascriptInterface("webView");
    }

    /** Leaves the page (after payClick when asked) and waits for the order check. */
    private void leave(boolean payClick) throws Exception {
        ActivityController<FusionChaActivity> c = open();
        // Without this call, leaving the page makes no order check at all.
        if (payClick) bridge(c.get()).getClass().getMethod("payClick").invoke(bridge(c.get()));
        // Tearing the activity down is what starts the delayed order check.
        c.pause().stop().destroy();
        // 4.9 seconds of main-looper time must pass with no request and no callback, so the check
        // must not be scheduled any earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(requests.isEmpty() && got.isEmpty());
        // This brings the total to 5.1 seconds, past the point where the tests expect the check to
        // begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The HTTP round trip runs in real time, so the loop waits on the wall clock (8 s after a
        // pay click, 1 s otherwise) and idles the main looper each time, so callbacks posted back
        // to it get run.
        long end = System.currentTimeMillis() + (payClick ? 8000 : 1000);
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pageLoadsWithUserAgentAndBridgeAndCloses() throws Exception {
        FusionChaActivity a = open().get();
        WebView web = a.chaView.getWebView();
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // The page must be loaded with an extra header map that sets User-Agent to "Android".
        assertEquals("Android", shadowOf(web).getLastAdditionalHttpHeaders().get("User-Agent"));
        bridge(a).getClass().getMethod("PayConfirm").invoke(bridge(a));
        assertTrue(a.isFinishing());
        FusionChaActivity b = open().get();
        // The close button is the first ImageView in the view's tree; closing this way finishes
        // the activity with result code 1.
        NoticeActivityTest.find(b.chaView.getView(), ImageView.class).performClick();
        assertTrue(b.isFinishing());
        assertEquals(1, shadowOf(b).getResultCode());
    }

    @Test
    public void paidOrderAfterPayClickReachesOnPaySuc() throws Exception {
        paid = true;
        orderServer();
        leave(true);
        assertEquals(1, requests.size());
        String r = requests.get(0);
        // The trailing space marks the end of the URI, so the channel parameters checked on the
        // next line must be in the request body, not the query.
        assertTrue(r, r.startsWith("/api/v3?ct=order&ac=check_h5 "));
        assertTrue(r, r.contains("channel_id=7") && r.contains("channel_name=ch"));
        assertEquals("[onPaySuc]", got.toString());
    }

    @Test
    public void unpaidOrderOrNoServerReachOnPayFail() throws Exception {
        // `paid` stays false, so the server answers status 0.
        orderServer();
        leave(true);
        assertEquals("[onPayFail]", got.toString());
        // The second round has no server, so the connection fails; that must also end in
        // `onPayFail`.
        server.stop(0);
        server = null;
        got.clear();
        requests.clear();
        leave(true);
        assertEquals("[onPayFail]", got.toString());
    }

    @Test
    public void leavingWithoutPayClickChecksNothing() throws Exception {
        // The server is up, so an empty `requests` list proves no check was sent, not just that it
        // failed.
        orderServer();
        leave(false);
        assertTrue(requests.isEmpty() && got.isEmpty());
    }
}
