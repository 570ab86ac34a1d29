/*
 * Runs one HTTP request, either synchronously through execute or asynchronously by handing an
 * AsyncCall to the client's dispatcher. Both paths build the same interceptor list and pass the
 * request through a ChainManager. The canceled flag is volatile, so a cancel issued on any thread
 * is seen by the worker thread. isExecuted keeps enqueue from submitting the same call twice, and
 * a clone gives a fresh call with both flags reset. AsyncCall reads the outer request, client and
 * flags, and always reports back to the dispatcher when it ends.
 */
package fusion.mj.communal.net.http;

import fusion.mj.communal.net.http.chain.ChainManager;
import fusion.mj.communal.net.http.chain.Interceptor;
import fusion.mj.communal.net.http.chain.ReRequestInterceptor;
import fusion.mj.communal.net.http.chain.RealRequestInterceptor;
import fusion.mj.communal.net.http.chain.RequestHeaderInterceptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *    desc     : 会话
 */
public class RealCall implements Call, Cloneable {

    private final Request      request;
    private final HttpClient   client;
    /**
     * Volatile because cancel may be called from a different thread than the one running
     * AsyncCall.run.
     */
    private volatile boolean   canceled;
    private       boolean      isExecuted;

    public RealCall(HttpClient client, Request request) {
        this.request = request;
        this.client = client;
        this.canceled = false;
        this.isExecuted = false;
    }

    /**
     * 获取思路
     * 用一个集合将存满拦截器类集合
     */
    private Response getResponseWithInterceptorChain() throws IOException {
        // A new list is built for each call, and its order is the order handed to ChainManager,
        // which starts at index 0 with the original request.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new ReRequestInterceptor());
        interceptors.add(new RequestHeaderInterceptor());
        interceptors.add(new RealRequestInterceptor());
        return new ChainManager(interceptors,0, request ,this).proceed(request);
    }

    /* ------------------------------ InnerMethod ------------------------------ */

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    protected Call clone() {
        // The copy shares the same client and request but starts neither canceled nor executed, so
        // it can be enqueued again.
        return new RealCall(client, request);
    }

    @Override
    public void enqueue(Callback responseCallback) {
        // The check and the set happen under the lock, so two threads enqueueing at once cannot
        // both pass; the dispatcher call stays outside the lock.
        synchronized (this) {
            if (isExecuted) {
                throw new IllegalStateException("不能被重复的执行 enqueue Already Executed");
            }
            isExecuted = true;
        }
        client.dispatcher().enqueue(new AsyncCall(responseCallback));
    }

    @Override
    public Response execute() throws IOException {
        // Runs the chain on the calling thread and lets its IOException reach the caller directly.
        return getResponseWithInterceptorChain();
    }
    public HttpClient getClient() {
        return client;
    }
    @Override
    public  boolean isCanceled() {
        return canceled;
    }
    @Override
    public boolean isExecuted() {
        return isExecuted;
    }

    /**
     * 异步任务类
     */
    final class AsyncCall implements Runnable {

        private Callback callback;

        public AsyncCall(Callback callback) {
            this.callback = callback;
        }

        public Request getRequest() {
            return request;
        }

        @Override
        public void run() {

            // Set to true just before a callback is invoked, so an exception thrown inside the
            // user's own callback is only logged below rather than reported a second time through
            // onFailure.
            boolean signalledCallback = false; // 是否需要通知到用户回调的标志

            try {

                Response response = getResponseWithInterceptorChain();
                // 任务标记为没取消，告知响应结果，否则说明 任务取消了回调失败结果
                if (RealCall.this.isCanceled()) {
                    // Cancellation is only checked after the chain has returned, so a canceled
                    // call still runs its request; the response is then dropped and onFailure
                    // receives a cancel IOException instead.
                    signalledCallback = true;
                    callback.onFailure(RealCall.this, new IOException("用户取消了 Canceled"));
                } else {
                    signalledCallback = true;
                    callback.onResponse(RealCall.this, response);
                }

            } catch (IOException e) {  // 捕获拦截器异常
                if (signalledCallback) {
                    client.getLog().e("用户使用过程中 出错了...");
                    e.printStackTrace();
                } else {
                    callback.onFailure(RealCall.this, new IOException("HTTP getResponseWithInterceptorChain 错误", e));
                }
            } catch (Exception e) {  // 捕获解析异常
                if (signalledCallback) {
                    client.getLog().e(e.getMessage());
                    e.printStackTrace();
                } else {
                    callback.onFailure(RealCall.this, new IOException(e));
                }
            } finally {
                // Runs on every exit path, so the dispatcher is told this AsyncCall finished even
                // when the chain or the callback throws.
                client.dispatcher().finished(this);
            }
        }
    }
}
