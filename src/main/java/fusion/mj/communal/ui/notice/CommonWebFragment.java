/*
 * Hosts a full-screen web page whose address arrives as a fragment argument, building a
 * ProgressWebView in code and placing it inside the fl_container view of the base_web layout. The
 * URL is read in onCreate, and the view setup later loads it, so the argument must be present
 * before the view is built. Link clicks are sorted in shouldOverrideUrlLoading, the page title
 * fills the title view, and file picks from the page go out through startActivityForResult and
 * return through onActivityResult to the stored WebView callback.
 */
package fusion.mj.communal.ui.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import fusion.mj.communal.ui.base.BaseFragment;
import fusion.mj.communal.ui.widget.ProgressWebView;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;

public class CommonWebFragment extends BaseFragment {
    private ProgressWebView progressWebView;

    private String url;

    private TextView titleView;

    /**
     * The URL is stored under "webview_url", the same key onCreate reads back, so the two strings
     * must stay identical.
     */
    public static CommonWebFragment build(String url) {
        Bundle bundle = new Bundle();
        CommonWebFragment fragment = new CommonWebFragment();
        bundle.putString("webview_url", url);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResUtils.getInstance().getLayoutResByName("base_web"), null);
    }

    /**
     * Runs after the base_web layout is inflated, so btn_back, btn_title and fl_container can be
     * looked up, and only then builds and loads the WebView.
     */
    @Override
    protected void findViewById() {
        Button btn_back = findViewById(ResUtils.getInstance().getIdResByName("btn_back"));
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        titleView = findViewById(ResUtils.getInstance().getIdResByName("btn_title"));

        initProgressWebView(getContext());
    }

    protected void setListener() {

    }

    protected void processLogic() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initProgressWebView loads this field, so it must be set before the view setup runs; a
        // missing or empty argument makes the fragment ask to finish itself.
        url = getArguments().getString("webview_url");
        if (TextUtils.isEmpty(url)) {
            finishFragment();
        }
    }

    /**
     * Passed as the request code to startActivityForResult by openFileChooserImpl.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;

    /**
     * Request code for openFileChooserImplForAndroid5; onActivityResult acts only on results
     * carrying this code.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    public ValueCallback<Uri> mUploadMessage;

    /**
     * Pending callback from onShowFileChooser, held until onActivityResult answers it and then
     * cleared.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * 初始化 带进度条的Web
     *
     * @param context
     */
    private void initProgressWebView(Context context) {
        // The WebView is created in code rather than inflated, so its settings and clients are all
        // applied here before the first load.
        this.progressWebView = new ProgressWebView(context);
        this.progressWebView.setProgressBarVisible(false); //隐藏底部进度条;
        this.progressWebView.setVerticalScrollBarEnabled(true);
        this.progressWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        FrameLayout container = findViewById(ResUtils.getInstance().getIdResByName("fl_container"));
        container.addView(progressWebView);

        WebSettings webSettings = progressWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        progressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                FLogger.d("onPageFinished");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                FLogger.d("onPageStarted");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                FLogger.d("onReceivedSslError: " + error);
                super.onReceivedSslError(view, handler, error);
            }

            // Returning false lets the WebView load the URL itself; returning true means this
            // method has handled it. tel: links open through an ACTION_VIEW intent, http and https
            // links are sorted below, and any other scheme returns true, so it is neither loaded
            // nor passed on.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                WebView.HitTestResult hitTestResult = view.getHitTestResult();

                FLogger.d("hitTestResult = " + hitTestResult);
                FLogger.d("url = " + url);

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // When there is no back history yet (for example the first page's own
                    // redirects) or no hit-test result, the WebView loads the URL normally.
                    if (view.canGoBack() && hitTestResult != null) {
                        // 点击过链接
                        if (hitTestResult != null) {
                            // 点击过链接
                            if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                                return false;
                            }
                            // A tapped element whose extra contains "gm.sample.example" is also
                            // left to the WebView; every other tapped http link is loaded
                            // explicitly through loadUrl and reported as handled.
                            if (hitTestResult.getExtra() != null && hitTestResult.getExtra().contains("gm.sample.example")) {
                                return false;
                            }
                        }
                        view.loadUrl(url);
                    } else {
                        FLogger.d("!view.canGoBack()");
                        return false;
                    }
                }
                return true;
            }

        });

        progressWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                FLogger.d("webview title:" + view.getTitle());
                // Titles longer than 10 characters are cut to their first 10 plus "...", so
                // "Announcements Page" (18 characters) shows as "Announceme..."; titles of 10
                // characters or fewer show unchanged.
                if (titleView != null && !TextUtils.isEmpty(view.getTitle())) {
                    String disTitleStr = view.getTitle();
                    if (disTitleStr.length() > 10) {
                        disTitleStr = disTitleStr.substring(0, 10) + "...";
                    }
                    titleView.setText(disTitleStr);
                }
            }

            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }
        });

        progressWebView.loadUrl(url);
    }

    protected ValueCallback<Uri> uploadFile;

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        FLogger.d("open FileChooser");
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"),
                FILECHOOSER_RESULTCODE);
    }

    // For Android > 5.0
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        FLogger.d("open FileChooser For Android5");
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * Hands the chosen file, or null when none was chosen, to the page that asked for it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback is nulled after one delivery so a later result with the same code cannot
        // answer it twice; a cancelled pick or empty data gives the page a null array, meaning no
        // file.
        if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5 && mUploadMessageForAndroid5 != null) {
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            mUploadMessageForAndroid5.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadMessageForAndroid5 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed with the fragment; the null check covers a fragment destroyed
        // before its view setup created it.
        if (progressWebView != null) {
            progressWebView.destroy();
        }
    }
}
