/*
 * Wraps one RequestAsyncTask per request: it builds the task with the url and both listeners, sets
 * the method code and params, and then starts it.
 */
package fusion.mj.communal.net.http;

import java.util.Map;

/**
 * 网络请求的入口：创建 RequestAsyncTask 异步请求，结果回到主线程的监听
 */
public class HttpRequestManager {

    /**
     * 请求方式
     */
    public enum EMETHOD {
        /**
         * Codes passed to the task: GET is 1 and POST is 2.
         */
        GET(1), POST(2);

        private final int value;

        EMETHOD(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * @param method        请求方式
     * @param url           请求地址
     * @param params        POST 的参数（GET 不用）
     * @param listener      200 且有应答时回调
     * @param errorListener 失败或应答为空时回调
     */
    public static void request(EMETHOD method, String url, Map<String, Object> params,
                               ResponseListener<String> listener, ResponseErrorListener errorListener) {
        // Each call creates and starts a new task; no task is reused.
        RequestAsyncTask task = new RequestAsyncTask(url, listener, errorListener);
        task.setMethod(method.getValue());
        task.setParams(params);
        task.execute();
    }
}
