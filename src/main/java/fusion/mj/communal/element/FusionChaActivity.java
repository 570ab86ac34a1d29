/*
 * Shows a payment page in ChaView's WebView at the URL passed in the "url" extra, with JavaScript
 * and DOM storage on and caching off. The page can call a bridge object exposed as "webView". Its
 * payClick call sets hasClickPay, and PayConfirm closes the activity. Link loads that match a
 * Base64-decoded prefix, or that parseScheme accepts, are handed to other apps through
 * ACTION_VIEW; all other links load in place. When the activity is destroyed after a pay click,
 * query waits 5 seconds and then asks the server for the order status. It reports the result to
 * the static globalListener as onPaySuc or onPayFail, so that listener must be set before the
 * response arrives.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fusion.mj.communal.bean.OrderStatus;
import fusion.mj.communal.net.http.ResponseErrorListener;
import fusion.mj.communal.net.http.ResponseListener;
import fusion.mj.communal.urlRequest.PolymerApiUtil;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.means.callback.FusionsdkListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionChaActivity extends Activity {
    private static final String TAG = "f_sdk";

    String           url;
    private String naf_orderId, cp_orderId;
    /**
     * Written only by the JavaScript bridge's payClick. onDestroy reads it to decide whether the
     * order status is checked at all.
     */
    private boolean hasClickPay = false;
    private int channelId;
    private String channelName;

    /**
     * Static and shared by every instance. When it is null, query results are only logged.
     */
    public static FusionsdkListener globalListener = null;
    /**
     * Bound to the main looper and held statically, so a posted query still runs on the main
     * thread after the activity that posted it is destroyed.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reads chaView, so it must run after onCreate has created the view. The settings also have to
     * be applied before initWebView starts the load.
     */
    private void initSettings() {
        WebSettings settings = chaView.getWebView().getSettings();

        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            chaView.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load come from the network, so the page status is never stale.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        /* 支持本地缩放 */
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDefaultTextEncodingName("utf-8");
        settings.setAllowFileAccess(true);

        // Page scripts reach the bridge as window.webView. Only its @JavascriptInterface methods
        // can be called.
        DaqianCutJS dcj = new DaqianCutJS(this);
        chaView.getWebView().addJavascriptInterface(dcj, "webView");
    }
    ChaView chaView;

    /**
     * Tapping the close icon sets result code 1 and finishes the activity. That leads to
     * onDestroy, where a pending pay click starts the order check.
     */
    private void initView() {

        chaView.setOnCloseListener(new ChaView.Listener() {
            @Override public void clickClose() {
                setResult(1);
                finish();
            }
        });
    }

    private void initWebView() {
        chaView.getWebView().setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading the URL itself, and returning false
            // lets it load in place. Only the two external-app branches below return true.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d("f_http", "" + url);
                String s = new String(Base64.decode(new String(new char[]{
                    }), Base64.DEFAULT));
                // URLs with this decoded prefix are sent to the system as an ACTION_VIEW intent
                // instead of being loaded.
                if(url.startsWith(s)){
                    try{
                        FLogger.d("f_http", new String(Base64.decode(new String(new char[]{
                                        }),Base64.DEFAULT)));

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }catch(Exception e){
                        if (e.getMessage().contains("No Activity found")) {
                            UIUtil.toastShortOnMain(FusionChaActivity.this, new String(Base64.decode(new String(new char[]{
                            }),Base64.DEFAULT)
                            ));
                            finish();
                        }else{
                            UIUtil.toastShortOnMain(FusionChaActivity.this, "");
                            finish();
                            FLogger.Ex("f_http", e);
                        }
                    }
                    return true;
                }
                // Links that parseScheme accepts also go out through ACTION_VIEW. Here a failure
                // is only logged, and the activity stays open.
                if(parseScheme(url)){
                    FLogger.d("f_http", new String(Base64.decode(new String(new char[]{
                            }),Base64.DEFAULT)));
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.getMessage().contains("No Activity found");
                        FLogger.Ex("f_http", e);
                    }
                    return true;
                }
                return false;
            }
        });
        // The "User-Agent: Android" header goes only with this first request; later navigations do
        // not carry it.
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", "Android");
        chaView.getWebView().loadUrl(url, header);

        // The chrome client logs load progress (0 to 100) and leaves alerts to the default
        // handling.
        chaView.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d("f_http", "" + newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * chaView has to exist before the three init calls, because each of them dereferences it. url
     * also has to be read before initWebView loads it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chaView = new ChaView(this);
        setContentView(chaView.getView());
        url = getIntent().getStringExtra("url");
        naf_orderId = getIntent().getStringExtra("");
        cp_orderId = getIntent().getStringExtra("");
        // channelId falls back to 0 when the extra is missing. It is later sent with the order
        // check.
        channelId = getIntent().getIntExtra("channel_id", 0);
        channelName = getIntent().getStringExtra("channel_name");

        FLogger.d(TAG, url + "");
        initView();
        initSettings();
        initWebView();

    }

    /**
     * The order check is only scheduled here, to run 5 seconds later. The WebView can be destroyed
     * right away because the query does not use it.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if(hasClickPay){
            query(naf_orderId, cp_orderId);
        }else{
            FLogger.i(TAG, "NOT click");
        }
        chaView.getWebView().destroy();

    }

    /**
     * After 5000 ms this posts to the "check_h5" order endpoint from PolymerUrls, with the two
     * order ids in the map. A response whose isStauts is true leads to onPaySuc; false, or a
     * network error, leads to onPayFail. Each JSON payload carries cp_orderId under "orderId".
     */
    private void query(final String naf_orderId, final String cp_orderId) {
        mHandler.postDelayed(new Runnable() {

            @Override public void run() {
                Map<String, String> header = new HashMap<String, String>();
                header.put("order_id",naf_orderId);
                header.put("cp_order_id",cp_orderId);
                String url = PolymerUrls.getInstance().getUrl(3,"order","check_h5");
                PolymerApiUtil.asyncPostNafCommonApi(String.valueOf(channelId), channelName,url,header, new ResponseListener<OrderStatus>() {

                    @Override public void onResponse(OrderStatus orderStatus) {
                        FLogger.d(TAG, orderStatus.toString());
                        try {
                            JSONObject json = new JSONObject();
                            json.put("orderId", cp_orderId);
                            if (orderStatus.isStauts()) {
                                json.put("","");

                                FLogger.d("f_http", json.toString() + "");
                                if (globalListener != null) globalListener.onPaySuc(json.toString());

                            } else {
                                json.put("","");
                                FLogger.d("f_http", json.toString() + "");
                                if (globalListener != null) globalListener.onPayFail(json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        JSONObject json = new JSONObject();
                        try {
                            json.put("orderId", cp_orderId);
                            // The error message is added to the payload, so a null message shows
                            // up as the text "null".
                            json.put("", "" + error.getMessage());
                            FLogger.d("f_http", json.toString() + "");
                            if (globalListener != null) globalListener.onPayFail(json.toString());
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        }, 5 * 1000);
    }

    /**
     * Replaces the single static listener that every instance shares. It must be set before a
     * pending query gets its response, or the result is only logged.
     */
    public static void setINafsdkListener(FusionsdkListener listener) {
        globalListener = listener;
    }

    /**
     * WebView calls these methods on its own background thread, not the main thread. hasClickPay
     * is therefore written from that thread.
     */
    public class DaqianCutJS {
        private Activity mContext;
        public DaqianCutJS(Activity context) {
            mContext = context;
        }
        /**
         * 这个名称必须和js的一致
         */
        @JavascriptInterface
        public void PayConfirm() {
            // Finishes the activity passed to the constructor. A recorded pay click then causes
            // the order check in onDestroy.
            mContext.finish();
        }

        @JavascriptInterface
        public void anLog(String content) {
            FLogger.i("f_http", "from js:" + content);
        }

        @JavascriptInterface
        public void payClick() {
            FLogger.i("f_http", "payClick");
            hasClickPay = true;
        }
    }

    public boolean parseScheme(String url) {
        if(url.startsWith(new String(Base64.decode(new String(new char[]{
                        }),Base64.DEFAULT))
                        )){
            return true;
        }
        // 如果 SDK 版本 > 23，则检查是否为 platformapi/startapp 链接

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.M){
            return url.contains("platformapi") && url.contains("startapp");
        }

        return false;

    }
}
