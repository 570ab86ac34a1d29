/*
 * Builds the notice overlay as a transparent RelativeLayout holding a CircleWebView that fills it
 * and a 30dp close icon pinned top-right. The icon stays hidden for two seconds and then appears,
 * and its clicks are passed to the Listener set by setOnCloseListener.
 */
package fusion.mj.communal.ui.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fusion.mj.communal.ui.CircleWebView;
import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.utils.various.UIUtil;

class InitNoticeView extends BaseLinearLayoutView implements
        View.OnClickListener {
    private CircleWebView circleWebView;

    private ImageView closeBtnImg;

    private Listener mListener;

    /**
     * Receives taps on the close icon; set by the hosting fragment.
     */
    interface Listener {
        void clickClose();
    }

    public void setOnCloseListener(Listener listener) {
        this.mListener = listener;
    }

    public InitNoticeView(Context context) {
        super(context);
    }

    @Override
    protected void addItems() {
        RelativeLayout view = getView();

        circleWebView = new CircleWebView(getContext());
        RelativeLayout.LayoutParams layoutParamsWebView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Padding differs by orientation, and the web view's 30dp top margin in portrait or 30dp
        // right margin in landscape leaves room for the 30dp close icon in the corner.
        if (UIUtil.isOritationVertical(getContext())) {  //竖屏
            view.setPaddingRelative(dp(30), dp(110), dp(30), dp(140));
            layoutParamsWebView.setMargins(0, dp(30), 0, 0);
        } else {  //橫屏
            view.setPaddingRelative(dp(140), dp(40), dp(110), dp(40));
            layoutParamsWebView.setMargins(0, 0, dp(30), 0);
        }

        // An alpha of 00 makes the background fully transparent, so only the web view and icon are
        // visible.
        setBackgroundColor("#00FFFFFF");

        view.addView(circleWebView, layoutParamsWebView);



        closeBtnImg = new ImageView(getContext());
        closeBtnImg.setOnClickListener(this);
        closeBtnImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
        closeBtnImg.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParamsCloseImg = new RelativeLayout.LayoutParams(dp(30), dp(30));
        layoutParamsCloseImg.setMargins(0, dp(0), dp(0), 0);
        layoutParamsCloseImg.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        view.addView(closeBtnImg, layoutParamsCloseImg);

        /**
         * 暂时隐藏 延迟两秒显示
         */
        Handler delayHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    closeBtnImg.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        delayHandler.sendEmptyMessageDelayed(1, 2000);
    }

    public WebView getWebView() {
        return circleWebView;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon triggers the listener, and with no listener set the tap does
        // nothing.
        if (v == closeBtnImg) {
            if (mListener != null) {
                mListener.clickClose();
            }
        }
    }

}
