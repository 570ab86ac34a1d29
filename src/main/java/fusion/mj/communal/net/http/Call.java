/*
 * One HTTP request that can run synchronously or in the background, and can be cancelled.
 */
package fusion.mj.communal.net.http;

import java.io.IOException;

/**
 * 一次请求会话
 */
public interface Call {

    void cancel();

    void enqueue(Callback responseCallback);

    Response execute() throws IOException;

    boolean isCanceled();

    boolean isExecuted();
}
