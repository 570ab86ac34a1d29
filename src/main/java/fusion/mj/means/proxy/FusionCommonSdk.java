/*
 * Gives a game one process-wide entry point for SDK actions (init, login, logout, pay, ads,
 * role-data submit, exit, real-name checks, float view) and for Android application and activity
 * lifecycle events. Apart from getInstance, getKey and getContext, each method passes its
 * arguments unchanged to one SdkMonitor owned by the singleton, and this class adds no checks of
 * its own. Payment data arrives as FusionPayParams and role data as FusionUserExtraData. Besides
 * the monitor, the only state kept is a Context refreshed by the application and resume/pause
 * hooks and a lazily computed static key.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.business.SdkMonitor;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.means.callback.FusionsdkListener;

/**
 * The TYPE_AD constants below are plain ints; FusionShowAd hands its type argument to the monitor
 * without comparing it against them.
 */
public class FusionCommonSdk {
    //激励点类型 - OPPO
    public static final int TYPE_AD_OPPO = 1;
    //激励点类型 - banner
    public static final int TYPE_AD_BANNER = 2;
    //激励点类型 - 激励视频
    public static final int TYPE_AD_REWARDED = 3;
    //激励点类型 - 有激励的插屏
    public static final int TYPE_AD_INSERT_REWARDED = 4;
    //激励点类型 - 插屏
    public static final int TYPE_AD_INSERT = 5;

    /**
     * Cached result of getKey; it is static and package-private, so code in this package that sets
     * it before the first getKey call gets that value back unchanged.
     */
    static String key;

    private String TAG = "f_sdk";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static FusionCommonSdk instance;
    /**
     * The private constructor leaves getInstance as the only creator, so the process holds one
     * FusionCommonSdk and therefore one SdkMonitor.
     */
    private FusionCommonSdk() {

    }

    public static FusionCommonSdk getInstance() {
        // The first check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FusionCommonSdk.class) {
                if (instance == null) {
                    instance = new FusionCommonSdk();
                }
            }
        }
        return instance;
    }

    /**由类名去掉 CommonSdk / GameSdk 后转小写得到的key*/
    public static String getKey(){
        // Computed without locking; concurrent first calls only repeat the work and store an
        // identical string.
        if( null == key ) {
            // Worked example: FusionCommonSdk minus CommonSdk gives Fusion, there is no GameSdk to
            // remove, and lowercasing yields fusion.
            key = FusionCommonSdk.class.getSimpleName().replace("CommonSdk", "").replace("GameSdk", "").toLowerCase();
        }

        return key;
    }

    /**
     * Created with the singleton and never reassigned, so every delegating method below talks to
     * this same monitor.
     */
    private SdkMonitor sdkMonitor = new SdkMonitor();

    public void FusionExit(Activity activity) {
        Log.i(TAG, "FusionExit: ");
        sdkMonitor.exit(activity);
    }

    public void FusionInit(Activity activity, FusionsdkListener listener) {
        Log.i(TAG, "FusionInit:");
        sdkMonitor.init(activity, listener);
    }

    public void FusionLogin(Activity activity) {
        Log.i(TAG, "FusionLogin: ");
        sdkMonitor.login(activity);
    }

    public void FusionLogout(Activity activity, boolean needLogin) {
        Log.i(TAG, "FusionLogout: ");
        sdkMonitor.logout(activity, needLogin);
    }

    public void FusionPay(final Activity activity, final FusionPayParams payParams) {
        Log.i(TAG, "FusionPay: ");
        sdkMonitor.recharge(activity, payParams);
    }

    /**
     * Unlike the other action methods this one writes no log line; type, callback URL and listener
     * reach the monitor as given.
     */
    public void FusionShowAd(Activity context, int type, String rewardedCallbackUrl, final FusionAdListener listener){
        sdkMonitor.showAd(context, type, rewardedCallbackUrl, listener);
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData userInfo) {
        Log.i(TAG, "FusionSubmitData: ");
        sdkMonitor.submitData(activity, userInfo);
    }

    /**
     * 激励点广告回调
     */
    public interface FusionAdListener {
        void onPlaySuc(String key);
        void onPlayFail(String msg);
    }

    /**
     * Null until onApplicationAttachBaseContextInApplication, onApplicationCreate, onPause or
     * onResume runs; getContext returns whichever was stored last.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * 该方法用于在经过Application的attachBaseContext后将Context传递至下层
     * @param application
     */
    public void onApplicationAttachBaseContextInApplication(Application application, Context baseContext) {
         // Stores the Application itself rather than baseContext, so getContext yields the
         // application object.
         this.context = application;
        sdkMonitor.onApplicationAttachBaseContextInApplication(application,baseContext);
    }

    public void onApplicationCreate(Application application) {
        this.context = application;
        sdkMonitor.onApplicationCreate(application);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sdkMonitor.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        sdkMonitor.onConfigurationChanged(activity, newConfig);
    }

    public void onPause(Activity activity) {
        // Keeps the application context rather than the Activity, so the stored Context does not
        // hold a reference to this Activity.
        this.context = activity.getApplicationContext();
        sdkMonitor.onPause(activity);
    }

    public void onResume(Activity activity) {
        this.context = activity.getApplicationContext();
        sdkMonitor.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        sdkMonitor.onDestroy(activity);
    }

    public void onStop(Activity activity) {
        sdkMonitor.onStop(activity);
    }

    public void onStart(Activity activity) {
        sdkMonitor.onStart(activity);
    }

    public void onRestart(Activity activity) {
        sdkMonitor.onRestart(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        sdkMonitor.onNewIntent(activity, intent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        sdkMonitor.onWindowFocusChanged(activity, hasFocus);
    }

    public void onBackPressed(Activity activity) {
        sdkMonitor.onBackPressed(activity);
    }

    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        sdkMonitor.onApplicationConfigurationChanged(application, newConfig);
    }

    /**
     * 程序终止的时候执行
     *
     * @param application
     */
    public void onApplicationTerminate(Application application) {
        sdkMonitor.onApplicationTerminate(application);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        sdkMonitor.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void uploadAccountTimes(Activity activity, long times) {
        sdkMonitor.uploadAccountTimes(activity,times);
    }

    /**
     * Any exception from the monitor propagates to the caller, as the throws clause allows.
     */
    public String getUtma(Context context) throws Exception {
        return sdkMonitor.getUtma(context);
    }

    /**
     * 强制实名认证通过回调
     */

    public void onGetRealNameInfo(Activity activity, RealNameCallback callback) {
        sdkMonitor.onGetRealNameInfo(activity, callback);
    }

    /**
     * 查询实名认证信息
     */

    public void checkRealNameInfo(Activity activity, CheckRealNameInfo  callback) {
        sdkMonitor.checkRealNameInfo(activity,callback);
    }
    /**
     * 显示浮点的方法
     */

    public void showFloatView(Activity activity) {
        sdkMonitor.showFloatView(activity);
    }

    /**
     * 隐藏浮点的方法
     */

    public void hideFloatView(Activity activity) {
        sdkMonitor.hideFloatView(activity);
    }

    public void optcApi(String keyApi, String encodedApi) {
        sdkMonitor.optcApi(keyApi, encodedApi);
    }

    /**获取渠道名字*/
    public String getChannelName() {
        return sdkMonitor.getChannelName();
    }

    /**获取渠道的id*/
    public int getChannelId() {
        return sdkMonitor.getChannelId();
    }

    public String getChannelVersion() {
        if(sdkMonitor == null) {
            Log.e("f_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return sdkMonitor.getChannelVersion();
    }

    public String getPackageId() {
        if(sdkMonitor == null) {
            Log.e("f_sdk", "CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return sdkMonitor.getPackageId();
    }
}
