/*
 * Owns one Dispatcher and one Log per client. The Dispatcher runs async calls on a cached thread
 * pool and tracks them in a deque until finished removes them.
 */
package fusion.mj.communal.net.http;

import fusion.mj.communal.utils.various.FLogger;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求客户端：持有异步任务的分发器与日志
 */
public class HttpClient {

    private final Dispatcher dispatcher = new Dispatcher();
    private final Log        log        = new Log();

    public Dispatcher dispatcher() {
        return dispatcher;
    }

    public Log getLog() {
        return log;
    }

    /**
     * 分发器：在线程池上执行异步任务，记录执行中的任务
     */
    public static class Dispatcher {

        /**
         * A cached pool reuses idle threads and makes a new one whenever all are busy, with no
         * upper bound.
         */
        private final ExecutorService           executorService = Executors.newCachedThreadPool();
        private final Deque<RealCall.AsyncCall> runningCalls    = new ArrayDeque<>();

        /**
         * The call is listed before it is submitted, so it is already present by the time it can
         * run and report finished.
         */
        synchronized void enqueue(RealCall.AsyncCall call) {
            runningCalls.add(call);
            executorService.execute(call);
        }

        /**
         * Both methods lock the Dispatcher, which keeps the deque consistent across pool threads.
         */
        synchronized void finished(RealCall.AsyncCall call) {
            runningCalls.remove(call);
        }
    }

    public static class Log {
        private static final String TAG = "f_http";

        /**
         * Errors go through FLogger under the f_http tag.
         */
        public void e(String msg) {
            FLogger.e(TAG, msg);
        }
    }
}
