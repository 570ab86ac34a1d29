/*
 * Gives a request at most one extra attempt. The first attempt goes down the chain unchanged. If
 * it throws or returns anything but 200, a rebuilt request is sent once more, and that result,
 * good or bad, is final.
 */
package fusion.mj.communal.net.http.chain;

import android.text.TextUtils;

import fusion.mj.communal.net.http.Request;
import fusion.mj.communal.net.http.Response;
import fusion.mj.communal.utils.various.FLogger;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 重试拦截器：请求出错或状态码不是 200 时，再试一次，
 * 地址只留 ct 与 ac（Request.getBaseUrl），参数改用解密后的 p（Request.getPreParams，查询串）
 */
public class ReRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(ChainManager chain) throws IOException {
        Request request = chain.getRequest();
        try {
            Response response = chain.proceed(request);
            // Only exactly 200 passes; a 204 or a redirect code also triggers the retry.
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return response;
            }
            FLogger.e("f_http", "请求状态码 " + response.getCode() + "，再试一次");
        } catch (IOException e) {
            // The first failure is logged and swallowed; only the second attempt can throw to the
            // caller.
            FLogger.Ex("f_http", e);
        }
        String url = request.getBaseUrl();
        String preParams = request.getPreParams();
        if (!TextUtils.isEmpty(preParams)) {
            // Example: base "s?ct=a&ac=b" with p "k=v" gives "s?ct=a&ac=b&k=v", and a base without
            // "?" gets "?k=v" appended. An empty p leaves the base unchanged.
            url = url + (url.contains("?") ? "&" : "?") + preParams;
        }
        // Timeouts, method, headers and params are carried over.
        Request retry = new Request(request.getTimeout(), request.getReadtimeout(), url, request.getMethod(),
                request.getHeader(), request.getParams());
        return chain.proceed(retry);
    }
}
