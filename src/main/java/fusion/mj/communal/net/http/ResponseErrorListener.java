/*
 * One-method callback that receives the exception for a failed request.
 */
package fusion.mj.communal.net.http;

/**
 * 请求失败的回调
 */
public interface ResponseErrorListener {
    void onErrorResponse(Exception error);
}
