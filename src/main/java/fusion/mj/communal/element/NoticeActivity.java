/*
 * Hosts one notice fragment in the BaseActivity content container, chosen by the "type" extra: 0
 * for the init notice, 1 for activity slides, 2 for a web page, and 3 for the agreement page. The
 * static starters build the intents for types 0 and 1. The type 0 starter also stores a static
 * PageFinishListener, which initFinish calls and onDestroy clears. On Android 8.0 and 8.1 only,
 * onCreate sets the declared screen orientation to unspecified through reflection for the duration
 * of super.onCreate, then restores it.
 */
package fusion.mj.communal.element;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import fusion.mj.communal.bean.SlideBean;
import fusion.mj.communal.primary.listenercallbacks.PageFinishListener;
import fusion.mj.communal.ui.base.BaseActivity;
import fusion.mj.communal.ui.notice.ActiveNoticeFragment;
import fusion.mj.communal.ui.notice.AgreementFragment;
import fusion.mj.communal.ui.notice.CommonWebFragment;
import fusion.mj.communal.ui.notice.InitNoticeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NoticeActivity extends BaseActivity {

    /**
     * Shared by all instances. Starting another init notice replaces it, and destroying any
     * instance clears it.
     */
    static PageFinishListener mListener;

    /**
     * Click events that reach the activity are ignored.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * return Pair[ret, origin]
     * ret : 是否纠正成功
     * origin: 原始屏幕方向
     * **/
    private Pair<Boolean, Integer> fixOrientation(int orientation)
    {
        // Changes the private mActivityInfo.screenOrientation through reflection and returns the
        // previous value. If the manifest declares landscape (0), a call with UNSPECIFIED (-1)
        // returns (true, 0). Any reflection failure is printed and returns (false, 0), with
        // nothing changed.
        try
        {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(this);
            int originOrientation = activityInfo.screenOrientation;
            activityInfo.screenOrientation = orientation;
            // Setting accessible back to false does not undo the value that has already been
            // written.
            field.setAccessible(false);
            return new Pair<>(true, originOrientation);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return new Pair<>(false, 0);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android 8.0/8.1 上，在 super.onCreate(savedInstanceState) 之前把 Activity 方向设置成 unspecified，
        // 之后再恢复原来的方向
        Pair<Boolean, Integer> orientation = new Pair<>(false, 0);
        // Only API 26 and 27 take this path. On other versions orientation stays (false, 0), so
        // the restore step below is skipped.
        if((Build.VERSION.SDK_INT == Build.VERSION_CODES.O) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)){
            orientation = fixOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            Log.i("FIX", "onCreate fixOrientation when Oreo, result = " +  orientation);
        }
        super.onCreate(savedInstanceState);
        // The original orientation is restored only if the first swap succeeded. The result of
        // this second call is ignored.
        if(orientation.first) fixOrientation(orientation.second);

    }
    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        if (null == intent){
            finish();
            return;
        }

        // A missing "type" defaults to 0, so a bare intent opens the init notice.
        int type = intent.getIntExtra("type", 0);

        int containerId = getContentId();

        switch (type) {
            case 0:
                String noticeCfg = intent.getStringExtra("noticeCfg");
                String typeId = intent.getStringExtra("typeId");
                getSupportFragmentManager().beginTransaction()
                        .replace(containerId, InitNoticeFragment.build(noticeCfg, typeId))
                        .commit();
                break;

            case 1:
                // For type 1 the slide list comes from the extras bundle, where
                // startActiveAnnouncementActivity stored it under "slide".
                Bundle bundle = intent.getExtras();

                // 活动轮播图
                ArrayList<SlideBean.Slideshow> slides = bundle.getParcelableArrayList("slide");

                getSupportFragmentManager().beginTransaction()
                        .replace(containerId, ActiveNoticeFragment.build(slides))
                        .commit();
                break;
            case 2:
                String url = intent.getStringExtra("url");
                getSupportFragmentManager().beginTransaction()
                        .replace(containerId, CommonWebFragment.build(url))
                        .commit();
                break;
            case 3:
                String desc = intent.getStringExtra("desc");
                String title = intent.getStringExtra("title");
                String user_agreement = intent.getStringExtra("user_agreement");
                String privacy = intent.getStringExtra("privacy");
                // isLogin defaults to 0 when the caller omits it.
                int isLogin = intent.getIntExtra("isLogin", 0);
                getSupportFragmentManager().beginTransaction()
                        .replace(containerId, AgreementFragment.build(desc, title, user_agreement, privacy,isLogin))
                        .commit();
                break;

            // For an unknown type a toast is shown and the activity stays open with an empty
            // container.
            default:
                Toast.makeText(NoticeActivity.this, "无法获知意图", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Has an effect only while a listener is stored. After onDestroy clears it, this call does
     * nothing.
     */
    public void initFinish(){
        if(mListener !=null){
            mListener.pageFinish();
        }
    }
    @Override
    protected void getExtraParams() {
    }

    /**
     * Starts the slide page (type 1) and leaves the stored listener unchanged.
     */
    public static void startActiveAnnouncementActivity(Activity activity, ArrayList<SlideBean.Slideshow> argument) {

        Intent intent = new Intent(activity, NoticeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("slide", argument);
        intent.putExtras(bundle);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }

    /**
     * The listener is stored statically before the activity starts, so it is already in place when
     * the new instance runs.
     */
    public static void startInitAnnouncementActivity(Activity activity, String noticeCfg
            , String typeId, PageFinishListener listener) {
        mListener = listener;
        Intent intent = new Intent(activity, NoticeActivity.class);
        intent.putExtra("noticeCfg", noticeCfg);
        intent.putExtra("typeId", typeId);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mListener = null;
    }
}
