/*
 * Runs a single GET or POST off the main thread and routes the outcome to a success or an error
 * listener. doInBackground picks the request path from method. When the status is not 200 it
 * retries once, with the host removed from the URL and passed separately. It then hands the status
 * and a ReferenceType holder to publishProgress. onProgressUpdate runs on the main thread and
 * calls the success listener only for status 200 with a non-empty body. Headers, method and params
 * are read once in the background, so they are set before the task starts.
 */
package fusion.mj.communal.net.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Request 请求的异步类，主要和用户处理网络请求，设置请求方式，设置请求参数，处理回调结果！
 */
class RequestAsyncTask extends AsyncTask<Object, Object, Object> {

    private static int HTTP_METHOD_GET = 1;
    private static int HTTP_METHOD_POST = 2;
    private static int HTTP_TIMEOUT = 5 * 1000;

    private String mUrl;
    private int method = 0;
    private Map<String, Object> mParams;
    private Map<String, String> mHeaders;
    private ResponseListener<String> mResponseListener;
    private ResponseErrorListener mResponseErrorListener;

    RequestAsyncTask(String url, ResponseListener<String> responseListener, ResponseErrorListener responseErrorListener) {
        mUrl = url;
        mResponseListener = responseListener;
        mResponseErrorListener = responseErrorListener;
    }

    @Override
    protected Object doInBackground(Object... objects) {

        // A URL given at construction wins; otherwise the first execute argument is taken and must
        // be a String.
        if (mUrl == null) {
            mUrl = (String) objects[0];
        }

        int responseState = 0;
        String domain = "";
        // Passed into the NetWorkUtils calls to receive the body or an exception, since each call
        // returns only the status code.
        ReferenceType<String> responseString = new ReferenceType<>(null);

        // method defaults to 0, so unless setMethod supplies the POST value every request takes
        // the GET branch.
        if (method == HttpRequestManager.EMETHOD.POST.getValue()) {

            responseState = NetWorkUtils.httpPostRequest(mUrl, mParams, mHeaders, responseString, HTTP_TIMEOUT);
            // 状态码出错时 去掉域名，保留原协议，带上Host再次请求

            if (responseState != HttpURLConnection.HTTP_OK) {
                try {
                    URL host = new URL(mUrl);
                    domain = host.getHost();
                    mUrl = mUrl.replaceFirst(Pattern.quote(domain), "");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                responseState = NetWorkUtils.httpPostHostRequest(mUrl, mParams, true, domain, mHeaders, responseString, HTTP_TIMEOUT);
            }

        } else {
            responseState = NetWorkUtils.httpGetHostRequest(mUrl, false, "", mHeaders, responseString, HTTP_TIMEOUT);
            // 状态码出错时 去掉域名，保留原协议，带上Host再次请求

            if (responseState != HttpURLConnection.HTTP_OK) {
                try {
                    URL host = new URL(mUrl);
                    domain = host.getHost();
                    mUrl = mUrl.replaceFirst(Pattern.quote(domain), "");
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                responseState = NetWorkUtils.httpGetHostRequest(mUrl, true, domain, mHeaders, responseString, HTTP_TIMEOUT);
            }
        }

        // The result travels through publishProgress rather than the return value, so
        // onProgressUpdate dispatches it on the main thread while onPostExecute receives null.
        publishProgress(responseState, responseString);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);
        int responseState = (Integer) values[0];
        ReferenceType<String> responseString = (ReferenceType<String>) values[1];

        // A 200 with an empty or null body also counts as failure; the error listener then gets
        // the captured exception if there is one, else a generic one.
        if (responseState == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(responseString.value)) {
            mResponseListener.onResponse(responseString.value);
        } else {
            //默认的错误回调
            if (responseString.exception != null) {
                mResponseErrorListener.onErrorResponse(responseString.exception);
            } else {
                mResponseErrorListener.onErrorResponse(new Exception("网络异常，请求失败！"));
            }
        }
    }

    public void setHeaders(Map<String, String> headers) {
        mHeaders = headers;
    }

    public void setMethod(int mode) {
        method = mode;
    }

    public void setParams(Map<String, Object> params) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams = params;
    }

}
