/*
 * One step of the ChainManager pipeline; it returns a Response or throws.
 */
package fusion.mj.communal.net.http.chain;

import fusion.mj.communal.net.http.Response;

import java.io.IOException;

/**
 * 拦截器：处理请求，交给链上的下一个拦截器，返回响应
 */
public interface Interceptor {
    Response intercept(ChainManager chain) throws IOException;
}
