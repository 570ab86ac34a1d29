/*
 * Hosts fragments in a full-screen, title-less activity whose views are all built in code.
 * onCreate sets a transparent RelativeLayout as the window content, then initView calls the
 * subclass's getExtraParams, nests a FrameLayout with id CONTAINER_ID inside that root, and
 * finally calls processLogic. replaceFragment and createFragment put BaseFragment subclasses into
 * that container, and BaseFragment.jump uses getContentId to do the same. Back presses go to
 * BackHandlerHelper first and reach the default handling only when it reports them unhandled.
 */
package fusion.mj.communal.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 继承FragmentActivity全屏，可创建Fragment的Activity的基类
 */
@SuppressWarnings("unused")
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    private String TAG = "---BaseActivity---";
    /**
     * Fixed id set on the fragment container in initView; getContentId hands it out so that
     * fragment transactions here and in BaseFragment.jump target that FrameLayout.
     */
    private static final int CONTAINER_ID = 0x11111;
    /** 子类可以操作的父容器 */
    private RelativeLayout mContentView;

    /**
     * @param id_name 资源名字
     * @return 资源对象的id
     */
    private int getId(String id_name) { return getResources().getIdentifier(id_name, "id", getPackageName()); }

    /**
     * 获取布局文件ID
     * @param layoutId_name 资源名字
     */
    protected int getLayoutId(String layoutId_name) {
        // getIdentifier returns 0 when no layout resource has this name.
        return getResources().getIdentifier(layoutId_name, "layout", getPackageName());
    }

    /** 初始化View */
    private void initView() {
        // Runs before any view is added, so subclasses read their parameters before processLogic
        // uses them.
        getExtraParams();
        RelativeLayout relativelayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams relativelayout_param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativelayout_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativelayout.setLayoutParams(relativelayout_param);
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setTag("fl_container");
        // FragmentManager finds the container by this id when a transaction commits, so the view
        // must carry CONTAINER_ID before replaceFragment runs.
        frameLayout.setId(CONTAINER_ID);
        relativelayout.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        //设置中部内容显示
        mContentView.addView(relativelayout);
        // Runs after the container is attached, so a subclass may call replaceFragment from
        // processLogic.
        processLogic();
    }

    /**
     * 创建Fragment
     * @param fragmentClass 创建的Fragment的class
     * @param bundle 传递的参数
     *
     * @return Fragment
     */
    protected Fragment createFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        try {
            // newInstance needs a public no-argument constructor; otherwise the exception is
            // printed and null is returned.
            Fragment fragment = fragmentClass.newInstance();
            if (bundle == null) {
                // An empty Bundle means the new fragment's getArguments is non-null even when the
                // caller passed null.
                bundle = new Bundle();
            }
            fragment.setArguments(bundle);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取子类传递过来的参数
     */
    protected abstract void getExtraParams();

    /** 子类获取到参数后，进行逻辑处理 */
    protected abstract void processLogic();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(String id_name) {
        // The name is resolved to an id through getIdentifier; the cast is unchecked, so a wrong T
        // fails with ClassCastException where the result is assigned.
        return (T) super.findViewById(getId(id_name));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        //回退键传递事件给Fragments
        if (!BackHandlerHelper.handleBackPress(this)) { super.onBackPressed(); }
    }

    /**
     * 替换容器中的Fragment
     * @param fragmentClass 需要显示的Fragment类
     * @param bundle 传递的参数
     */
    protected void replaceFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle) {
        int containerId = getContentId();
        // createFragment can return null. commit schedules the transaction, so the fragment is not
        // attached yet when this method returns.
        getSupportFragmentManager().beginTransaction().replace(containerId, createFragment(fragmentClass, bundle)).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before any content is set, which is why it precedes the
        // setContentView call below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //初始化中部内容
        mContentView = new RelativeLayout(this);
        // A colour value of 0x00 has zero alpha, so the root is fully transparent.
        mContentView.setBackgroundColor(0x00);
        //设置布局内容
        super.setContentView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initView adds views to mContentView, so it must run after mContentView is created and
        // installed.
        initView();
    }


    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // This also removes the fragment container. getContentId still returns CONTAINER_ID
        // afterwards, but no view with that id remains in the layout. The other setContentView
        // overloads are not overridden and replace the window content directly.
        mContentView.removeAllViews();
        mContentView.addView(view, params);
    }


    /** 父容器，Fragment填充容器 */
    public int getContentId() { return mContentView != null ? CONTAINER_ID : 0x00; }

    /** 获取父容器 */
    public View getParentView() { return mContentView; }
}
