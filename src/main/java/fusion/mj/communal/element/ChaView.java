/*
 * Builds a full-screen layout in which a WebView fills the space and a 30dp close icon sits above
 * it in the top-right corner. A click on that icon is passed to the Listener set through
 * setOnCloseListener. The host reaches the WebView through getWebView.
 */
package fusion.mj.communal.element;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.utils.various.UIUtil;

class ChaView extends BaseLinearLayoutView implements View.OnClickListener {

    /**
     * Callback for the close icon only; the WebView itself never triggers it.
     */
    interface Listener{
        void clickClose();
    }
    private Listener mListener;
    WebView          webView;
    ImageView        closeBtnImg;
    public ChaView(Context context) { super(context);}
    /**
     * Overrides the base-class hook to build the layout. The WebView is added to the
     * RelativeLayout before the close icon, so the icon is drawn on top of the page.
     */
    @Override protected void addItems() {
        UIUtil.isOritationVertical(getContext());

        RelativeLayout rl = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        {
            webView = new WebView(getContext());
            {
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rl.addView(webView, lp1);
            }
            closeBtnImg = new ImageView(getContext());
            closeBtnImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            closeBtnImg.setOnClickListener(this);
            {
                // The icon is 30dp square with 8dp top and right margins, and the two rules pin it
                // to the parent's top-right corner.
                RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(dp(30), dp(30));
                lp1.topMargin = dp(8);
                lp1.rightMargin = dp(8);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP); lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rl.addView(closeBtnImg, lp1);
            }
        }
        // The RelativeLayout is added with MATCH_PARENT on both axes to the container that the
        // base class returns from getView().
        getView().addView(rl, lp);
    }

    public WebView getWebView(){ return webView;}
    /**
     * Only clicks from closeBtnImg count. If no listener has been set yet, the click is dropped.
     */
    @Override public void onClick(View v) {
        if(v == closeBtnImg){
            if(mListener != null){ mListener.clickClose();}
        }
    }

    public void setOnCloseListener(Listener listener) { this.mListener = listener;}
}
