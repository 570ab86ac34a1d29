/*
 * Runs one blocking HttpURLConnection request on the caller's thread. All three public entry
 * points funnel into request. request may rewrite the url to a resolved IP, applies the caller's
 * headers, writes form-encoded params for POST and reads the reply as UTF-8 text. The return is
 * the HTTP status code, or 0 when any IOException occurs, so callers check the code and
 * ReferenceType.exception rather than catching.
 */
package fusion.mj.communal.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的 HTTP 请求：带上调用方的头部，返回状态码，响应体（或异常）放进 ReferenceType。
 * Host 版本在 isHost 时把去掉了域名的地址（如 http://:8080/a）补上 host 解析出的 IP，并带上 Host 头
 */
public class NetWorkUtils {

    public static int httpPostRequest(String url, Map<String, Object> params, Map<String, String> headers,
                                      ReferenceType<String> result, int timeout) {
        // Plain POST: there is no host rewrite, so the empty host is never resolved.
        return httpPostHostRequest(url, params, false, "", headers, result, timeout);
    }

    public static int httpPostHostRequest(String url, Map<String, Object> params, boolean isHost, String host,
                                          Map<String, String> headers, ReferenceType<String> result, int timeout) {
        return request("POST", url, params, isHost, host, headers, result, timeout);
    }

    public static int httpGetHostRequest(String url, boolean isHost, String host, Map<String, String> headers,
                                         ReferenceType<String> result, int timeout) {
        // GET sends no body, so params are null.
        return request("GET", url, null, isHost, host, headers, result, timeout);
    }

    private static int request(String method, String url, Map<String, Object> params, boolean isHost, String host,
                               Map<String, String> headers, ReferenceType<String> result, int timeout) {
        HttpURLConnection connection = null;
        try {
            // The host's resolved address text is inserted right after "://". An IPv6 address is
            // bracketed first, so a following port colon stays parseable. If resolution fails,
            // UnknownHostException ends the request with code 0.
            if (isHost) {
                InetAddress address = InetAddress.getByName(host);
                String ip = address instanceof Inet6Address ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
                int start = url.indexOf("://") + 3;
                url = url.substring(0, start) + ip + url.substring(start);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // One timeout, in milliseconds, bounds both connecting and each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Set after the caller's headers, so it replaces any Host header they gave.
            if (isHost) {
                connection.setRequestProperty("Host", host);
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                // Also set after the caller's headers, so it overrides any Content-Type they gave.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                OutputStream out = connection.getOutputStream();
                // Null params produce an empty body, not a failure.
                out.write(encodeParams(params).getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // At 400 or above the body comes from the error stream, so error pages are returned as
            // text along with their code.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // When there is no stream, value becomes "" rather than null.
            result.value = in == null ? "" : readText(in);
            // Cleared so that a reused ReferenceType does not keep an earlier failure.
            result.exception = null;
            return code;
        } catch (IOException e) {
            result.value = null;
            result.exception = e;
            // 0 is not an HTTP status, so it marks a transport failure.
            return 0;
        } finally {
            if (connection != null) {
                // Runs on every path, including after a failure.
                connection.disconnect();
            }
        }
    }

    private static String encodeParams(Map<String, Object> params) throws IOException {
        StringBuilder encoded = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null key or value are left out rather than sent as "null".
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                // Example: {a=1, b="x y"} becomes "a=1&b=x+y"; the pair order follows the map's
                // iteration order.
                encoded.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return encoded.toString();
    }

    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Bytes collect in 4096-byte chunks and are decoded once at the end, so a UTF-8
            // character split across chunks still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }
}
