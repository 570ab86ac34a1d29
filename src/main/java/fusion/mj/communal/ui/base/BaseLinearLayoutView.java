/*
 * Builds a white, rounded RelativeLayout box entirely in code, sized to 300 dp wide with 10 dp
 * padding, and hands it out through getView. The constructor runs viewInit, which calls layoutInit
 * to create and style the box and then the subclass's addItems to fill it. layoutInit also tries
 * to put the host activity's window into immersive full screen. getNewId supplies increasing view
 * ids, and setBackgroundColor recolours the box's rounded background.
 */
package fusion.mj.communal.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.Serializable;

@SuppressWarnings("unused")
public abstract class BaseLinearLayoutView implements BaseViews, Serializable {

    public static String TAG = "BaseLinearLayoutView";
    private Context mContext;
    private RelativeLayout contentLayout;

    /** 只处理常用的属性 */
    public BaseLinearLayoutView(Context context) {
        this.mContext = context;
        // addItems runs inside this constructor, before the subclass's own field initializers and
        // constructor body have run, so subclass fields are still at their defaults there. This
        // class's fields are already initialised, so getNewId works from addItems.
        viewInit();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Counter shared by getNewId; the first call returns 0x8001.
     */
    private Integer newResId = 0x8000;
    protected synchronized int getNewId() {
        newResId++;
        return newResId;
    }

    /**
     * 在加向布局ViewGroup的item，只需继承该方法
     */
    protected abstract void addItems();

    protected int dp(int dpValue) {
        // Density-based conversion to pixels, truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public RelativeLayout getView() { return contentLayout; }

    /** 主布局背景设置为白色，有圆角
     * @return Drawable
     */
    private Drawable getBaseDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is 20 raw pixels, not dp.
        drawable.setCornerRadius(20);
        drawable.setColor(Color.parseColor("#FFFFFF"));
        return drawable;
    }

    @Override
    public void viewInit() {
        layoutInit();
        addItems();
    }

    protected void updateLayoutParams (RelativeLayout.LayoutParams params) {
        //一般情况下不做重置，特殊需要自行重置
    }

    @Override
    public void layoutInit() {
        // A Context that is not an Activity makes this cast throw; the exception is printed and
        // the layout is still built.
        try {
            //隐藏虚拟键（如果有）
            ((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化布局内容
        contentLayout = new RelativeLayout(getContext());
        contentLayout.setBackground(getBaseDrawable());
        // The width itself is fixed at 300 dp below; the minimum width of 256 dp only applies if
        // the params are replaced with a narrower or wrap_content width.
        contentLayout.setMinimumWidth(dp(256));
        contentLayout.setGravity(Gravity.CENTER);
        //布局参数
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(dp(300), RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置左右边距
        contentLayoutParams.leftMargin = dp(20);
        contentLayoutParams.rightMargin = dp(20);
        contentLayoutParams.addRule(RelativeLayout.ALIGN_BASELINE);
        contentLayout.setLayoutParams(contentLayoutParams);
        //添加布局与content_view之间的边框
        contentLayout.setPaddingRelative(dp(10), dp(10), dp(10), dp(10));
    }

    /**
     * 设置框显示背景色
     * @param backgroundColor 背景色
     */
    final protected void setBackgroundColor(String backgroundColor) {
        // Needs contentLayout, which layoutInit creates during construction. Only a
        // GradientDrawable background can be recoloured; parseColor throws
        // IllegalArgumentException on an unparseable colour string.
        Drawable drawable = contentLayout.getBackground();
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable).setColor(Color.parseColor(backgroundColor));
        }
        contentLayout.setBackground(drawable);
    }

}
