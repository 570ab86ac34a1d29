/*
 * Opens one HttpURLConnection per Request, sends the headers and, for POST, the body, and turns
 * the reply into a Response with status, text and header fields. It calls no further link, so it
 * must be last in the chain. Status codes of 400 and above are returned, not thrown; only I/O
 * problems throw.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.NetWorkUtils;
import fusion.mj.communal.net.http.Request;
import fusion.mj.communal.net.http.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 真正发起请求的拦截器（链的最后一节）：用 HttpURLConnection 完成一次请求与响应
 */
public class RealRequestInterceptor implements Interceptor {

    /**
     * Indexed by the Request's method number: index 0 is GET, 1 is POST, and so on.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public Response intercept(ChainManager chain) throws IOException {
        Request request = chain.getRequest();
        byte[] body = request.getBody();
        int method = request.getMethod();
        // DEPRECATED_GET_OR_POST picks by body: no body means GET, and any body means POST.
        String name = method == Request.METHOD.DEPRECATED_GET_OR_POST ? (body == null ? "GET" : "POST") : METHODS[method];

        // Opened before the try, so the disconnect in finally only runs for a connection that
        // exists.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setRequestMethod(name);
            connection.setConnectTimeout(request.getTimeout());
            connection.setReadTimeout(request.getReadtimeout());
            connection.setUseCaches(false);
            // Headers are set one by one, so getHeader() must not return null.
            for (Map.Entry<String, String> entry : request.getHeader().entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Only POST writes a body; for other methods the body is not sent.
            if (body != null && "POST".equals(name)) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = "";
            if (in != null) {
                // Decompressed only when the server marks the body as gzip.
                if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                    in = new GZIPInputStream(in);
                }
                // readText closes the stream, gzip wrapper included.
                text = NetWorkUtils.readText(in);
            }
            // Header keys follow HttpURLConnection, which puts the status line under a null key.
            return new Response(code, text, connection.getHeaderFields());
        } finally {
            // The connection is released on every path, including when reading throws.
            connection.disconnect();
        }
    }
}
