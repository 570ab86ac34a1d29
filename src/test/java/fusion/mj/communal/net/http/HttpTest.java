/*
 * Exercises the HTTP layer against a LocalServer started fresh for each test: synchronous
 * RealCall.execute, RealCall.enqueue with cancel, retries after error codes, and the
 * callback-based HttpRequestManager and RequestAsyncTask. Each test reads the server's log lines
 * in s.got, which are numbered by arrival, and the answers "b" plus that index, to check what was
 * sent and how many times. Callback results land in an AtomicReference that LocalServer.await
 * polls while idling the main looper.
 */
package fusion.mj.communal.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private LocalServer s;
    /**
     * The space in "v w" lets the tests check form encoding, since the logged bodies show it as
     * "v+w".
     */
    private final Map<String, Object> kv = Collections.<String, Object>singletonMap("k", "v w");

    @Before public void up() throws IOException { s = new LocalServer(); }

    /**
     * stop(0) closes the server without waiting for exchanges still in progress, such as a pending
     * /slow answer.
     */
    @After public void down() { s.srv.stop(0); }

    /**
     * Sends one request synchronously with the header X-T: t, which the server logs as the fourth
     * field of its line.
     */
    private Response exec(String path, int method, Map<String, Object> params) throws IOException {
        Map<String, String> h = new HashMap<>();
        h.put("X-T", "t");
        return new RealCall(new HttpClient(), new Request(s.url("127.0.0.1", path), method, h, params)).execute();
    }

    /**
     * Both listeners write the same reference, so the result is the body string on success or the
     * delivered Exception on failure, and null if nothing arrives within about 5 s.
     */
    private Object task(HttpRequestManager.EMETHOD m, String url) throws InterruptedException {
        AtomicReference<Object> ref = new AtomicReference<>();
        HttpRequestManager.request(m, url, kv, ref::set, ref::set);
        return LocalServer.await(ref);
    }

    /**
     * Records the callback's thread name, then "F" and the exception message or "R" and the body,
     * so a test can check both which callback ran and on which thread.
     */
    private Callback cb(AtomicReference<String> ref) {
        return new Callback() {
            public void onFailure(Call call, IOException e) { ref.set(Thread.currentThread().getName() + " F " + e.getMessage()); }
            public void onResponse(Call call, Response r) { ref.set(Thread.currentThread().getName() + " R " + r.getBody()); }
        };
    }

    @Test public void executeGetAndPostThroughChain() throws IOException {
        Response r = exec("/a", Request.METHOD.POST, kv);
        assertEquals(200, r.getCode());
        assertEquals("b0", r.getBody());
        // /gz answers gzip-compressed with Content-Encoding: gzip, so reading "b1" shows the body
        // was decompressed.
        assertEquals("b1", exec("/gz?q=1", Request.METHOD.GET, null).getBody());
        // The default Accept-Encoding gzip is sent next to the caller's X-T, and the POST body
        // ends with "&".
        assertTrue(s.got.get(0), s.got.get(0).matches("POST /a \\S+ t gzip k=v\\+w&"));
        assertTrue(s.got.get(1), s.got.get(1).matches("GET /gz\\?q=1 \\S+ t gzip "));
        // the caller's own header wins over the default and its map is left as it was
        assertEquals("b2", new RealCall(new HttpClient(), new Request(s.url("127.0.0.1", "/i"), Request.METHOD.GET,
                Collections.singletonMap("Accept-Encoding", "identity"), null)).execute().getBody());
        // X-T logs as null because this request has no such header.
        assertTrue(s.got.get(2), s.got.get(2).matches("GET /i \\S+ null identity "));
    }

    @Test public void enqueueOnDispatcherCancelAndTwice() throws Exception {
        AtomicReference<String> ok = new AtomicReference<>(), bad = new AtomicReference<>();
        RealCall call = new RealCall(new HttpClient(), new Request(s.url("127.0.0.1", "/e"), Request.METHOD.GET));
        call.enqueue(cb(ok));
        // A call can be enqueued only once, so the second attempt must throw
        // IllegalStateException.
        try { call.enqueue(cb(ok)); fail(); } catch (IllegalStateException expected) { }
        RealCall cancelled = new RealCall(new HttpClient(), new Request(s.url("127.0.0.1", "/e"), Request.METHOD.GET));
        // Cancelled before it is enqueued, so its failure callback gets the cancel message.
        cancelled.cancel();
        cancelled.enqueue(cb(bad));
        // Either answer number is accepted; "pool-" is the default name of executor threads, so
        // both callbacks are expected off the main thread.
        assertTrue(LocalServer.await(ok), ok.get().matches("pool-.* R b[01]"));
        assertTrue(LocalServer.await(bad), bad.get().matches("pool-.* F 用户取消了 Canceled"));
    }

    @Test public void retryGoesToBaseUrlWithDecryptedP() throws IOException {
        // Only the first answer is 500; the retry gets 200 and "b1".
        s.codes = new int[]{500};
        Response r = exec("/api?ct=order&ac=check&x=9&p=NcDnmz%2BfcxR%2FhrpNu9KqJQ%3D%3D&ts=123", Request.METHOD.GET, null);
        assertEquals("b1", r.getBody());
        // The retried request keeps ct and ac but carries a=1&b=2 in place of x, p and ts.
        assertTrue(s.got.get(1), s.got.get(1).startsWith("GET /api?ct=order&ac=check&a=1&b=2 "));
    }

    @Test public void exchangeFailingTwiceThrows() {
        // The server answers /slow only after sleeping 1 s.
        Request req = new Request(300, 300, s.url("127.0.0.1", "/slow"), Request.METHOD.GET, null, null);
        try { new RealCall(new HttpClient(), req).execute(); fail(); } catch (IOException expected) { }
        // The server logs a request before it sleeps, so both attempts are counted although
        // neither answer was read.
        assertEquals(2, s.got.size());
    }

    @Test public void taskGetAndPostDeliverBody() throws Exception {
        assertEquals("b0", task(HttpRequestManager.EMETHOD.GET, s.url("127.0.0.1", "/g")));
        assertEquals("b1", task(HttpRequestManager.EMETHOD.POST, s.url("127.0.0.1", "/p")));
        // No query follows /g, so the GET task does not put kv into the URL.
        assertTrue(s.got.get(0), s.got.get(0).startsWith("GET /g "));
        assertTrue(s.got.get(1), s.got.get(1).matches("POST /p .* k=v\\+w"));
        AtomicReference<Object> ref = new AtomicReference<>();
        RequestAsyncTask headed = new RequestAsyncTask(s.url("127.0.0.1", "/h"), ref::set, ref::set);
        // Headers set before execute() must reach the server.
        headed.setHeaders(Collections.singletonMap("X-T", "t"));
        headed.execute();
        assertEquals("b2", LocalServer.await(ref));
        assertTrue(s.got.get(2), s.got.get(2).matches("GET /h \\S+ t .*"));
    }

    @Test public void taskRetriesToAddressWithHostHeader() throws Exception {
        // Answers 0 and 2 fail (500, then 404) while answers 1 and 3 succeed, so each task
        // succeeds only on its retry: GET gets b1 and POST gets b3.
        s.codes = new int[]{500, 200, 404};
        assertEquals("b1", task(HttpRequestManager.EMETHOD.GET, s.url("localhost", "/f")));
        assertEquals("b3", task(HttpRequestManager.EMETHOD.POST, s.url("localhost", "/f")));
        // The retry still sends Host "localhost".
        assertTrue(s.got.get(1), s.got.get(1).startsWith("GET /f localhost "));
        assertTrue(s.got.get(3), s.got.get(3).matches("POST /f localhost .* k=v\\+w"));
        // a failing secure request is not sent again in plain text: each connection's first byte
        List<Integer> first = new CopyOnWriteArrayList<>();
        // A bare socket that records the first byte of each connection and then closes it, so the
        // https request can never complete.
        try (ServerSocket raw = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try {
                    // Loops until closing raw at the end of the try block makes accept throw.
                    while (true) try (Socket c = raw.accept()) { first.add(c.getInputStream().read()); }
                } catch (IOException closed) { }
            }).start();
            assertTrue(task(HttpRequestManager.EMETHOD.POST, "https://localhost:" + raw.getLocalPort() + "/f") instanceof Exception);
        }
        // Two entries mean two connections, and 22 is the TLS handshake record type, so both
        // attempts began a TLS handshake.
        assertEquals("[22, 22]", first.toString());
    }

    @Test public void taskErrorsReachErrorListener() throws Exception {
        // Both the request and its retry get 500.
        s.codes = new int[]{500, 500};
        assertEquals("网络异常，请求失败！", ((Exception) task(HttpRequestManager.EMETHOD.GET, s.url("127.0.0.1", "/x"))).getMessage());
        // With codes used up, the next answers are 200 with an empty body, which is sent as no
        // body at all.
        s.reply = "";
        assertEquals("网络异常，请求失败！", ((Exception) task(HttpRequestManager.EMETHOD.POST, s.url("127.0.0.1", "/x"))).getMessage());
        int port;
        // The socket is closed again at once, so nothing listens on the port and the connection is
        // refused.
        try (ServerSocket free = new ServerSocket(0)) { port = free.getLocalPort(); }
        assertTrue(task(HttpRequestManager.EMETHOD.GET, "http://127.0.0.1:" + port + "/") instanceof ConnectException);
    }
}
