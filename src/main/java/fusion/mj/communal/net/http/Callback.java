/*
 * Receives the outcome of Call.enqueue: either a failure or a response.
 */
package fusion.mj.communal.net.http;

import java.io.IOException;

/**
 * 异步请求的回调
 */
public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
