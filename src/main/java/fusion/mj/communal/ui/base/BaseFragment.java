/*
 * Fragment base class that fixes the order of view creation. onCreateView calls getExtraParams,
 * onChildCreateView, findViewById, processLogic and setListener in that order, then focuses the
 * root view kept in mContentView. The host activity is cached from onAttach, and the hidden state
 * is saved in onSaveInstanceState and reapplied in onCreate after recreation. Helpers cover view
 * lookup, dp conversion, an EditText focus marker and toasts. jump replaces the current fragment
 * in a host BaseActivity's container. Back presses are forwarded to BackHandlerHelper through the
 * FragmentBackHandler interface.
 */
package fusion.mj.communal.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;

/**
 * 功能：Fragment基类
 */
@SuppressWarnings("unused")
public abstract class BaseFragment extends Fragment implements FragmentBackHandler {

    /**
     * Set by both onAttach overloads. The cast throws ClassCastException if the host is not a
     * FragmentActivity.
     */
    protected FragmentActivity mActivity;
    /** 子类可以操作的父容器 */
    public View mContentView;
    /**
     * Bundle key written in onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /** 子类的初始化布局 */
    public abstract View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    /** 左上角标题，默认显示标题 */
    protected String getFragmentTitle() { return "title"; }
    /** 一些控件操作逻辑等处理 */
    protected abstract void processLogic();
    /** 查找viewid */
    protected abstract void findViewById();
    /** 获取传递过来的参数 */
    protected abstract void getExtraParams();
    /** 设置监听，如果有监听的话 */
    protected abstract void setListener();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Searches only under mContentView, so a call before onCreateView has assigned it throws
        // NullPointerException.
        return (T) mContentView.findViewById(id);
    }

    /** 按资源名字查找view */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(String id_name) {
        // Same lookup as above, but the id comes from ResUtils by resource name.
        return (T) mContentView.findViewById(ResUtils.getInstance().getIdResByName(id_name));
    }

    /**
     * 实现返回键，把事件交给Activity控制
     * @return 如果处理了点击事件，需要return true
     */
    @Override
    public boolean onBackPressed() { return BackHandlerHelper.handleBackPress(this); }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads can run for one attach; each assigns the same host, so the order does not
        // matter.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state is only present when the fragment is being recreated, so a fresh fragment
        // skips this restore.
        if(savedInstanceState != null) {
            FLogger.d("isSupportHidden:" + savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN));
            //恢复保存时的显示/隐藏状态
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                     // Reapplies the saved visibility so that a fragment hidden before recreation
                     // stays hidden instead of showing over its siblings.
                     if(savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN)) { transaction.hide(this); }
            else { transaction.show(this); }
            transaction.commit();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parameters are read first so that onChildCreateView can use them while building the
        // view.
        getExtraParams();
        mContentView = onChildCreateView(inflater, container, savedInstanceState);
        // Falls back to Fragment's default onCreateView when the subclass builds nothing.
        if (mContentView == null) { mContentView = super.onCreateView(inflater, container, savedInstanceState); }
        // With no view at all the host activity is finished and the later setup steps are skipped.
        if (null == mContentView) { finishFragment(); return null; }
        findViewById();
        processLogic();
        setListener();
        // Focusing the root lets it receive key events once the view is shown.
        mContentView.requestFocus();
        mContentView.setFocusableInTouchMode(true);
        return mContentView;
    }

    protected int dp(int dpValue) {
        // Converts dp to pixels for the current density and truncates the result, e.g. 10 dp at
        // density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());
    }

    /**
     * 设置输入框焦点背景
     * @param e 输入框
     */
    public void setEditViewFocus(EditText e) {
        ViewParent viewParent = e.getParent();
        // An EditText that is not attached to a parent is left unchanged.
        if(viewParent == null) return;
        final int color = Color.parseColor("#FE9129");
        if(viewParent instanceof LinearLayout) {
            final LinearLayout parent = (LinearLayout) viewParent;
            //添加一个view作为焦点指示
            final View view = new View(e.getContext());
            view.setBackgroundColor(color);
            view.setVisibility(View.INVISIBLE);
            // The marker is 5 px wide and its margins are 10 px; these are raw pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 10, 0, 10);
            // Index 0 places the marker before the EditText, so it sits on the leading side of a
            // horizontal LinearLayout.
            parent.addView(view, 0, layoutParams);
            // This replaces any focus listener the EditText already had. A parent that is neither
            // a LinearLayout nor a RelativeLayout gets no marker.
            e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) { view.setVisibility(View.VISIBLE); }
                    else { view.setVisibility(View.INVISIBLE); }
                }
            });
        } else if(viewParent instanceof RelativeLayout) {
            final RelativeLayout parent = (RelativeLayout) viewParent;
            final View view = new View(e.getContext());
            view.setBackgroundColor(color);
            view.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(5, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With no horizontal rule the marker sits at the parent's start edge. Being added at
            // index 0, it is drawn beneath later children.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 10, 0, 10);
            parent.addView(view, 0, layoutParams);
            e.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) { view.setVisibility(View.VISIBLE); }
                    else { view.setVisibility(View.INVISIBLE); }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static final String IS_PORTRAIT = "_is_portrait";

    /**
     * 退出该Fragment
     */
    protected void finishFragment() {
        try {
            // getActivity is null once the fragment is detached; the resulting exception is caught
            // and printed. Note that this finishes the whole host activity, not just this
            // fragment.
            getActivity().finish();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出提示语
     * @param info 提示内容
     */
    public void toast(String info) {
        // Empty text and a detached fragment both skip the toast silently.
        if(TextUtils.isEmpty(info)) return;
        if(getActivity() == null) return;
        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fragment的跳转
     * @param fragmentClz 需要显示的Fragment类
     * @param bundle 参数，没有传null
     */
    public void jump(Class<? extends BaseFragment> fragmentClz, Bundle bundle) {
        // This local shadows the mActivity field and takes the current host from getActivity.
        FragmentActivity mActivity = getActivity();
        if(mActivity == null) return;
        FragmentManager manager = mActivity.getSupportFragmentManager();
        if(manager != null) {
            FragmentTransaction fragmentTrans = manager.beginTransaction();
            if(fragmentTrans != null) {
                // Assumes the host is a BaseActivity. A container id of 0 means there is no
                // container; then, as when the fragment can't be made, execution falls through to
                // the error toast.
                // commitAllowingStateLoss lets the jump run after state is saved, but it may be
                // lost on restore.
                int containerId = ((BaseActivity) mActivity).getContentId();
                Fragment fragment = createFragment(fragmentClz, bundle);
                if(containerId != 0x00 && fragment != null) {
                    fragmentTrans.replace(containerId, fragment).commitAllowingStateLoss();
                    return;
                }
            }
        }
        Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * 创建Fragment
     * @param fragmentClz 创建的Fragment的class
     * @param bundle 传递的参数
     * @return Fragment
     */
    private Fragment createFragment(Class<? extends BaseFragment> fragmentClz, Bundle bundle) {
        try {
            // Same construction rule as BaseActivity.createFragment: a missing no-argument
            // constructor yields null, and a null bundle becomes an empty one.
            Fragment fragment = fragmentClz.newInstance();
            if (bundle == null) { bundle = new Bundle(); }
            fragment.setArguments(bundle);
            return fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves isHidden so that onCreate can restore it after recreation.
        super.onSaveInstanceState(outState);
        //保存当前的显示/隐藏状态
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }
}
