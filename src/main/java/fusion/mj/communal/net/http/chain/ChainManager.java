/*
 * Runs a request through an ordered list of interceptors. Each link knows its position. proceed
 * makes the next link with the given request and calls the interceptor at the current position,
 * which may proceed further or answer by itself. The last interceptor must answer without
 * proceeding.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.RealCall;
import fusion.mj.communal.net.http.Request;
import fusion.mj.communal.net.http.Response;

import java.io.IOException;
import java.util.List;

/**
 * 拦截器链：按顺序把请求交给第 index 个拦截器
 */
public class ChainManager {

    private final List<Interceptor> interceptors;
    private final int               index;
    private final Request           request;
    private final RealCall          call;

    public ChainManager(List<Interceptor> interceptors, int index, Request request, RealCall call) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
    }

    public Request getRequest() {
        return request;
    }

    /**
     * 把请求交给当前拦截器，它再通过下一节链继续传递
     */
    public Response proceed(Request request) throws IOException {
        // A fresh link is made per call, so an interceptor may proceed more than once. With three
        // interceptors and a start link at 0, proceed runs interceptor 0 with link 1, whose
        // proceed runs interceptor 1 with link 2, and so on. A proceed on link 3 throws
        // IndexOutOfBoundsException.
        ChainManager next = new ChainManager(interceptors, index + 1, request, call);
        return interceptors.get(index).intercept(next);
    }
}
