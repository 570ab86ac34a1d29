/*
 * Shows a notice page inside an InitNoticeView, taking its URL from PolymerUrls according to
 * screen orientation, and exposes a JavaScript bridge named ANNOSDK that lets the page read the
 * notice configuration and open links outside the app. Closing or pressing back depends on typeId:
 * "1" sends the "cn.game.sdk.exit" broadcast, and any other value ends the notice through the
 * hosting NoticeActivity, if there is one.
 */
package fusion.mj.communal.ui.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import fusion.mj.communal.element.NoticeActivity;
import fusion.mj.communal.ui.base.BaseFragment;
import fusion.mj.communal.urlRequest.PolymerUrls;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.UIUtil;
import fusion.mj.communal.utils.various.WebSettingsUtils;

public class InitNoticeFragment extends BaseFragment {

    private InitNoticeView noticeView;

    private String noticeCfg;

    private String webViewUrl;

    private String typeId;

    private NoticeActivity noticeActivity;

    /**
     * Both values are stored under the keys that init reads back from the arguments.
     */
    public static InitNoticeFragment build(String noticeCfg, String typeId) {
        Bundle bundle = new Bundle();
        InitNoticeFragment fragment = new InitNoticeFragment();
        bundle.putString("noticeCfg", noticeCfg);
        bundle.putString("typeId", typeId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public View onChildCreateView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {

        // The notice view is created once and reused if the fragment's view is built again, while
        // init reruns each time and reattaches the close listener.
        if (noticeView == null) {
            noticeView = new InitNoticeView(getActivity());
        }

        init();

        // webViewUrl was just set by init, so this only skips the page when PolymerUrls returns an
        // empty or null URL.
        if (!TextUtils.isEmpty(webViewUrl)) {
            webView(webViewUrl);
        }

        View view = noticeView.getView();
        // The cast requires the view to already carry RelativeLayout params; the fragment then
        // stretches it to full width with no side margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.leftMargin = 0;
        params.rightMargin = 0;

        return view;
    }

    @Override
    protected void findViewById() {

    }

    private void init() {
        String announ_url = PolymerUrls.getInstance().getNotice(UIUtil.isOritationVertical(getActivity()));

        Bundle bundle = getArguments();
        noticeCfg = bundle.getString("noticeCfg");
        typeId = bundle.getString("typeId");

        webViewUrl = announ_url;

        noticeView.setOnCloseListener(new InitNoticeView.Listener() {
            @Override
            public void clickClose() {
                // With typeId "1" the close button only sends the exit broadcast and leaves this
                // fragment in place; otherwise the activity is told first and the fragment then
                // finishes.
                if ("1".equals(typeId)) {
                    Intent intent = new Intent();
                    intent.setAction("cn.game.sdk.exit");
                    getContext().sendBroadcast(intent);
                } else {
                    if (noticeActivity != null) noticeActivity.initFinish();
                    finishFragment();
                }
            }
        });
    }

    /**
     * 进行公告的处理
     *
     * @param announ_url
     */
    private void webView(String announ_url) {
        WebSettingsUtils.webSettings(getActivity(), noticeView.getWebView(), announ_url);
        // Pages reach JavaScriptImp's annotated methods under the name ANNOSDK.
        noticeView.getWebView().addJavascriptInterface(new JavaScriptImp(), "ANNOSDK");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    /**
     * JS
     */
    public class JavaScriptImp {

        /**
         * 获取公告配置接口
         */
        @JavascriptInterface
        public String getAnnoData() {
            // Hands the page the noticeCfg string exactly as given to build; it is null if no such
            // argument was supplied.
            FLogger.d(noticeCfg);
            return noticeCfg;
        }

        /**
         * 公告跳转接口
         *
         * @param data
         */
        @JavascriptInterface
        public void getAnnoUrl(String data) {
            FLogger.d("announ_url" + data);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_uri_browsers = Uri.parse(data);
            intent.setData(content_uri_browsers);
            try {
                // Any app that handles ACTION_VIEW for the page's string may open it; an exception
                // such as no matching app is caught so the JavaScript call does not fail.
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 公告关闭提醒接口
         */
        @JavascriptInterface
        public void getAnnoRemind(boolean bool) {
        }
    }

    @Override
    public boolean onBackPressed() {
        if ("1".equals(typeId)) {
            Intent intent = new Intent();
            intent.setAction("cn.game.sdk.exit");
            getContext().sendBroadcast(intent);
        } else {
            doFinish();
        }

        return true;
    }

    private void doFinish() {
        // Web history is unwound one page at a time; only at the first page is the activity told
        // to finish, and this fragment does not finish itself here.
        if (noticeView.getWebView() != null && noticeView.getWebView().canGoBack()) {
            noticeView.getWebView().goBack();
            return;
        }

        if (noticeActivity != null) noticeActivity.initFinish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only a NoticeActivity host is remembered; other hosts leave the field null, which every
        // use checks.
        if (context instanceof NoticeActivity) {
            noticeActivity = (NoticeActivity) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noticeView.getWebView() != null) {
            noticeView.getWebView().destroy();
        }

        // Dropping the activity reference keeps this fragment from holding it after destruction.
        noticeActivity = null;
    }

}
