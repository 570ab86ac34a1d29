/*
 * Sends one POST and turns the text reply into an OrderStatus, so transport errors and unparsable
 * replies both end at the same errorListener.
 */
package fusion.mj.communal.urlRequest;

import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.net.http.HttpRequestManager;
import fusion.mj.communal.net.http.ResponseErrorListener;
import fusion.mj.communal.net.http.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合服务端接口的调用
 */
public class PolymerApiUtil {

    /**
     * 带上渠道 id 与渠道名 POST 参数，应答解析为 OrderStatus
     */
    public static void asyncPostNafCommonApi(String channelId, String channelName, String url, Map<String, String> params,
                                             final ResponseListener<OrderStatus> listener, final ResponseErrorListener errorListener) {
        // The caller's map is copied, and the channel keys are put after it, so they replace any
        // same-named entries in params.
        Map<String, Object> body = new HashMap<String, Object>(params);
        body.put("channel_id", channelId);
        body.put("channel_name", channelName);
        HttpRequestManager.request(HttpRequestManager.EMETHOD.POST, url, body, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                OrderStatus orderStatus;
                try {
                    orderStatus = new OrderStatus(new JSONObject(response));
                } catch (JSONException e) {
                    // A reply that is not JSON goes to errorListener, and the return keeps
                    // listener from being called.
                    errorListener.onErrorResponse(e);
                    return;
                }
                // Called outside the try, so an exception from the listener itself is not reported
                // as a parse error.
                listener.onResponse(orderStatus);
            }
        }, errorListener);
    }
}
