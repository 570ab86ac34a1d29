/*
 * Generic success callback, typed by the response it receives.
 */
package fusion.mj.communal.net.http;

/**
 * 请求成功的回调
 */
public interface ResponseListener<T> {
    void onResponse(T response);
}
