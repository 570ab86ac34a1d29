package fusion.mj.communal.net.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPOutputStream;

/** Test server on 127.0.0.1: logs "METHOD uri Host X-T Accept-Encoding body"; i-th answer: codes[i] (else 200), reply or "b"+i. */
public class LocalServer {
    public final HttpServer srv;
    /**
     * Handler threads write this list while the test thread reads it, hence the copy-on-write
     * list.
     */
    public final List<String> got = new CopyOnWriteArrayList<>();
    public volatile int[] codes = {};
    public volatile String reply;

    public LocalServer() throws IOException {
        srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", x -> {
            // The index is taken before this request is logged, so the first request gets 0 and
            // the answer "b0".
            int i = got.size();
            Headers h = x.getRequestHeaders();
            // The \A delimiter makes the whole body one token; an empty body has no token and logs
            // as "".
            Scanner s = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
            got.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + h.getFirst("Host") + " " + h.getFirst("X-T")
                    + " " + h.getFirst("Accept-Encoding") + " " + (s.hasNext() ? s.next() : ""));
            String path = x.getRequestURI().getPath();
            // Sleeps only after logging, so the request is counted even if the client gives up
            // waiting.
            if (path.equals("/slow")) try { Thread.sleep(1000); } catch (InterruptedException e) { }
            byte[] out = (reply != null ? reply : "b" + i).getBytes("UTF-8");
            if (path.equals("/gz")) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                try (GZIPOutputStream g = new GZIPOutputStream(b)) { g.write(out); }
                out = b.toByteArray();
                x.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // A length of -1 tells HttpServer there is no body, since 0 would mean a chunked one;
            // for example, reply "" sends 200 with no body.
            x.sendResponseHeaders(i < codes.length ? codes[i] : 200, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        srv.setExecutor(Executors.newCachedThreadPool());
        srv.start();
    }

    public String url(String host, String path) {
        // The port is read from the bound address because port 0 let the system pick it.
        return "http://" + host + ":" + srv.getAddress().getPort() + path;
    }

    /** Idles the main looper until ref is set, at most 5 s. */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s bound. idle runs the tasks posted to the main looper,
        // so callbacks posted there get delivered. On timeout the result is null.
        for (int i = 0; i < 100 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ref.get();
    }
}
