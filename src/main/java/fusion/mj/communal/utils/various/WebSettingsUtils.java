/*
 * Prepares a WebView for the SDK's pages and starts loading one.
 */
package fusion.mj.communal.utils.various;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebSettingsUtils {

    /**
     * Enables JavaScript and DOM storage, keeps the pages the view navigates to inside it, and
     * loads url.
     */
    public static void webSettings(Activity activity, WebView webView, String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Any client set on the view before is replaced; this plain one keeps the default page
        // handling.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
