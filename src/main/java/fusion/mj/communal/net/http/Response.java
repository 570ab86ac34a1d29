/*
 * Fixed snapshot of a reply, built by RealRequestInterceptor from an HttpURLConnection.
 */
package fusion.mj.communal.net.http;

import java.util.List;
import java.util.Map;

/**
 * 请求的响应：状态码、响应体文本、响应头
 */
public class Response {

    private final int                       code;
    private final String                    body;
    private final Map<String, List<String>> headers;

    /**
     * The header map is stored as passed, not copied, so later changes to it show through
     * getHeaders.
     */
    public Response(int code, String body, Map<String, List<String>> headers) {
        this.code = code;
        this.body = body;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
