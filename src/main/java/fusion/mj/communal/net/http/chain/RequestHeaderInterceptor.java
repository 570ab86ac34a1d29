/*
 * Rebuilds the request from its own fields, adds the body's Content-Type when there is a body, and
 * passes the copy on.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.Request;
import fusion.mj.communal.net.http.Response;

import java.io.IOException;

/**
 * 请求头拦截器：把 Request.getHeader() 的头部（含默认头部）放到交下去的请求上，
 * 有提交数据时带上它的 Content-Type
 */
public class RequestHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(ChainManager chain) throws IOException {
        Request request = chain.getRequest();
        Request headed = new Request(request.getTimeout(), request.getReadtimeout(), request.getUrl(),
                request.getMethod(), request.getHeader(), request.getParams());
        // Requests without a body get no Content-Type header.
        if (headed.getBody() != null) {
            // Put on the copy's header map after construction, replacing any Content-Type already
            // there.
            headed.getHeader().put("Content-Type", headed.getBodyContentType());
        }
        return chain.proceed(headed);
    }
}
