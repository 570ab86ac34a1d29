/*
 * Connects a game to a channel module that is loaded at runtime, and records each step of the
 * game's use of it. The Application lifecycle methods set the shared context, start crash handling
 * and OAID setup, create the ComponentLifecycle and obtain channelModule from ModuleFactory.
 * Activity lifecycle calls are passed straight to that ComponentLifecycle. Game-facing calls such
 * as init, login, recharge, submitData, logout and exit check their input, write a step to
 * SdkChecker and hand off to channelModule. onApplicationAttachBaseContextInApplication must run
 * before any other lifecycle method, init must run before recharge because it stores the listener,
 * and submitData must run before recharge because it stores the role that recharge checks against.
 */
package fusion.mj.communal.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.PolymerParams;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.communal.utils.various.OaidUtils;
import fusion.mj.communal.utils.various.PhoneInfo;
import fusion.mj.communal.walle.WalleChannelCache;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.ComponentLifecycle;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.Locale;
import java.util.Objects;

public class SdkMonitor {

    /**
     * Picks a prefix from the simple class name of FusionCommonSdk, and any other name gives
     * "fusion". getChannelName and getChannelId use this prefix to build their manifest meta-data
     * keys. For example, a class named "SYGameSdk" gives "sy", so getChannelName reads
     * "sy_out_name".
     */
    public static String getKey() {
        if (FusionCommonSdk.class.getSimpleName().equals("NafCommonSdk")) {
            return "naf";
        } else if (FusionCommonSdk.class.getSimpleName().equals("SYGameSdk")){
            return "sy";
        }
        return "fusion";
    }

    /**
     * The application passed in by the Application callbacks at first, then replaced by the
     * activity's application context on each onResume and onPause. It stays null until
     * onApplicationAttachBaseContextInApplication runs, and getChannelName and getChannelId read
     * it.
     */
    private Context context;

    /**
     * Set by both Application callbacks. Almost every game-facing method checks it for null and
     * then returns early, either silently or after a log line.
     */
    private CommonInterface channelModule;
    /**
     * The last role data from submitData that had a server id and was not a TYPE_THIRD_ACTION
     * report. recharge checks the payment's role against it.
     */
    private FusionUserExtraData userExtraData;
    /**
     * Stored by init and read by recharge, which cannot report any failure until this is set.
     */
    private FusionsdkListener listener;
    /**
     * Created only in onApplicationAttachBaseContextInApplication. Every lifecycle method calls it
     * without a null check, so that method must run first.
     */
    private ComponentLifecycle componentLifecycle;

    /**
     * 获取utma
     *
     * @param context 必须是 Activity
     * @throws Exception context 不是 Activity 时抛出
     */
    public String getUtma(Context context) throws Exception {
        // A utma already held in PolymerParams takes priority. The context only has to be an
        // Activity when a new value must be generated.
        String apk_utma = PolymerParams.getInstance().getApk_utma();
        if (!TextUtils.isEmpty(apk_utma)) {
            return apk_utma;
        }
        if (context instanceof Activity) {
            return PhoneInfo.getInstance(context).generateUtma();
        }
        throw new Exception("CommonSdk -> getUtma,context 不是一个Activity对象");
    }

    /**
     * 功能： fusion Application 的各种生命周期方法
     *
     * @param application
     * @param base
     */
    public void onApplicationAttachBaseContextInApplication(final Application application, Context base) {
        Log.v("f_sdk","fusionApplication attachBaseContext");
        // Runs before any other setup step so that later classes can be loaded from secondary dex
        // files.
        MultiDex.install(application);
        context = application;
        SdkChecker.getInstence().init(context);
        // Reads the "<key>_online" meta-data flag, which is true when the entry is absent, into
        // the shared ReleaseSwitch.
        ReleaseSwitch.ON_LINE = ManifestUtil.getMetaBoolean(application, FusionCommonSdk.getKey() + "_online", true);
        FLogger.e("ReleaseSwitch.ON_LINE :", String.valueOf(ReleaseSwitch.ON_LINE));
        // 通过反射初始化可选的 oaid 库
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The OAID helper class is optional and is called through reflection, so any
                // failure, including a missing class, is only logged. OaidUtils is set up after
                // the try block either way.
                try {
                    Class.forName("com.pritaro.OaidUtil")
                            .getDeclaredMethod("InitEntry", Context.class).invoke(null, application);
                } catch (Exception e) {
                    Log.e("f_sdk","没有接入com.pritaro.OaidUtil");
                }
                OaidUtils.getInstance(application);
            }
        }).start();
        // Created before channelModule is looked up, so the lifecycle object already exists when
        // the channel is loaded.
        componentLifecycle = new ComponentLifecycle();
        componentLifecycle.onApplicationAttachBaseContext(application, base);
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
    }

    /**
     * 功能： fusion Application 的各种生命周期方法
     *
     * @param application
     */
    public void onApplicationCreate(final Application application) {
        Log.i("f_sdk","fusionApplication onCreate");
        this.context = application;
        // The channel cache is set up before the channel module is fetched again below.
        WalleChannelCache.init(application);
        CrashHandler.getInstance().init(application);
        channelModule = ModuleFactory.getInstance().getChannelModule(application);
        // A second setup of the crash handler, this time with the channel's name and version,
        // which are only available once channelModule is loaded.
        CrashHandler.getInstance().init(channelModule.getChannelName(), channelModule.getChannelVersion());
        // Throws a NullPointerException if the attach-base-context method has not run, because
        // componentLifecycle is only created there.
        componentLifecycle.onApplicationCreate(application);
    }

    /**
     * 功能： fusion Application 的各种生命周期方法
     *
     * @param application
     */
    public void onApplicationTerminate(final Application application) {
        Log.v("f_sdk","fusionApplication onTerminate");
        componentLifecycle.onTerminate(application);
    }

    /**
     * 功能： fusion Application 的各种生命周期方法
     *
     * @param application
     * @param newConfig
     */
    public void onApplicationConfigurationChanged(final Application application, final Configuration newConfig) {
        Log.v("f_sdk","fusionApplication onConfigurationChanged");
        componentLifecycle.onApplicationConfigurationChanged(application, newConfig);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onRestart(Activity activity) {
        componentLifecycle.onRestart(activity);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        componentLifecycle.onResume(activity);
        // Replaces the stored context with the application context, not the Activity itself.
        context = activity.getApplicationContext();
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        componentLifecycle.onPause(activity);
        context = activity.getApplicationContext();
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onStart(Activity activity) {
        componentLifecycle.onStart(activity);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onStop(Activity activity) {
        componentLifecycle.onStop(activity);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        componentLifecycle.onDestroy(activity);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        componentLifecycle.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        componentLifecycle.onConfigurationChanged(activity, newConfig);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onNewIntent(Activity activity, Intent intent) {
        componentLifecycle.onNewIntent(activity, intent);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        componentLifecycle.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onBackPressed(Activity activity) {
        componentLifecycle.onBackPressed(activity);
    }

    /**
     * 功能： fusion Activity 的各种生命周期方法
     *
     * @param activity
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        componentLifecycle.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * 2.初始化
     */
    public void init(final Activity activity, FusionsdkListener listener) {
        // The listener is stored before it is checked, so a call with a null listener replaces any
        // earlier one.
        this.listener = listener;
        if (activity == null) {
            Log.e("f_sdk","CommonSdk -> init, activity 参数为空!");
            return;
        }
        if (listener == null) {
            Log.e("f_sdk","CommonSdk -> init listener 参数为空!");
            return;
        }
        // When the channel could not be loaded, the failure is reported through the listener. A
        // null activity or listener is only logged.
        if (channelModule == null) {
            listener.initFailed("拉起 渠道sdk失败");
            return;
        }
        // OAID setup and the lifecycle onCreate both happen before the channel's own initModule,
        // which receives the game's listener.
        OaidUtils.getInstance(activity).init();
        componentLifecycle.onCreate(activity);

        SdkChecker.getInstence().write(SdkChecker.SDK_INIT, activity);
        channelModule.initModule(activity, listener);
    }

    /**
     * 3.登录
     */
    public void login(Activity activity) {
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> login,channelModule == null");
            return;
        }

        SdkChecker.getInstence().write(SdkChecker.SDK_LOGIN, activity);
        channelModule.login(activity);
    }

    /**
     * 4.支付
     */
    public void recharge(Activity activity, FusionPayParams payParams) {
        // The checks run in this order, and each one stops the payment. Only the listener check
        // and the payParams check log and return with no callback, and the channel check only
        // logs.
        if (listener == null) {
            Log.e("f_sdk", "回调为空，请先初始化");
            return;
        }
        if (payParams == null) {
            Log.e("f_sdk","CommonSdk -> pay,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> pay,channelModule == null");
            return;
        }
        if (this.userExtraData == null) {
            listener.onPayFail("没有游戏数据上报，无法拉起支付");
            return;
        }
        // Objects.equals treats two nulls as equal, so the four role fields must match exactly,
        // including being null on both sides. For example, payParams with serverId "1" against
        // stored data with serverId "2" gives onPayFail.
        if (!Objects.equals(payParams.getServerId(), userExtraData.getServerId())
                || !Objects.equals(payParams.getServerName(), userExtraData.getServerName())
                || !Objects.equals(payParams.getRoleId(), userExtraData.getRoleId())
                || !Objects.equals(payParams.getRoleName(), userExtraData.getRoleName())) {
            listener.onPayFail("角色ID、名字、区服、区id与上传角色信息不一致，无法拉起支付");
            return;
        }
        if (TextUtils.isEmpty(payParams.getOrderId())) {
            listener.onPayFail("没有设置支付订单ID");
            return;
        }
        if (TextUtils.isEmpty(payParams.getCallBackUrl())) {
            listener.onPayFail("没有设置支付回调");
            return;
        }
        // When the throttle check returns false, the payment is dropped with only a log line, and
        // the listener gets no callback.
        if (!CommonUtil.isFastDoubleShake()) {
            Log.e("f_sdk","点击支付频繁，稍后再试");
            return;
        }

        channelModule.pay(activity, payParams);
        // The pay step is recorded after the channel's pay call, unlike login and init, which
        // record before they hand off.
        SdkChecker.getInstence().write(SdkChecker.SDK_PAY, activity);
    }

    /**
     * 5.角色上传
     */
    public void submitData(Activity activity, FusionUserExtraData userExtraData) {
        if (userExtraData == null) {
            Log.e("f_sdk","CommonSdk -> submitData,参数为空!");
            return;
        }
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> submitExtraData,channelModule == null");
            return;
        }

        // The step is recorded before any filtering, so every report that passes the null checks
        // is logged, whatever its type.
        SdkChecker.getInstence().write(SdkChecker.SDK_COLLECT_DATE, activity);
        // A TYPE_THIRD_ACTION report, or one with an empty server id, is still sent to the channel
        // but does not replace the role used by recharge.
        if (userExtraData.getDataType() != FusionUserExtraData.TYPE_THIRD_ACTION
                && !TextUtils.isEmpty(userExtraData.getServerId())) {
            this.userExtraData = userExtraData;
        }
        channelModule.submitData(activity, userExtraData);
    }

    /**
     * 6.登出
     */
    public void logout(Activity activity, boolean needLogin) {
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> logout,channelModule == null");
            return;
        }

        SdkChecker.getInstence().write(SdkChecker.SDK_LOGOUT, activity);
        channelModule.logout(activity, needLogin);
    }

    /**
     * 7.退出
     */
    public void exit(Activity activity) {
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> exit,channelModule == null");
            return;
        }

        channelModule.exit(activity);
        // Recorded after the channel's exit call has returned.
        SdkChecker.getInstence().write(SdkChecker.SDK_EXIT, activity);
    }

    /**
     * 10.显示广告
     */
    public void showAd(Activity activity, int adType, String rewardedCallbackUrl, FusionCommonSdk.FusionAdListener adListener) {
        // Invalid input is only logged. The ad listener is not told about the failure.
        if (activity == null || adListener == null) {
            Log.e("f_sdk","activity || adListener为空");

            return;
        }
        // Rejects 0 and any value above TYPE_AD_INSERT.
        if (adType == 0 || adType > FusionCommonSdk.TYPE_AD_INSERT) {
            Log.e("f_sdk","adType参数输入有问题");

            return;
        }
        // A rewarded ad also needs the game's callback address.
        if (FusionCommonSdk.TYPE_AD_REWARDED == adType &&
                TextUtils.isEmpty(rewardedCallbackUrl)) {
            Log.e("f_sdk","rewardedCallbackUrl游戏激励地址为空");

            return;
        }
        adListener.onPlaySuc("播放成功");

    }

    /**
     * 7.隐藏悬浮窗
     */
    public void hideFloatView(Activity activity) {
        // Does nothing, without a log line, when there is no channel module.
        if (channelModule != null)
            channelModule.hideFloatView(activity);
    }

    /**
     * 7.显示悬浮窗
     */
    public void showFloatView(Activity activity) {
        if (channelModule != null)
            channelModule.showFloatView(activity);
    }

    public String getChannelName() {
        // Returns an empty string when no channel is loaded.
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> getChannelName,channelModule == null");
            return "";
        }

        String name = null;
        try {
            // A non-empty "<key>_out_name" manifest entry takes priority over the channel's own
            // name. When the entry is absent, the default "" makes the method fall back to
            // channelModule.
            name = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            ).metaData.getString(
                    String.format(Locale.CHINA, "%s_out_name", getKey()), ""
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(name) ? channelModule.getChannelName() : name;
    }


    /**
     * Returns 0 when no channel is loaded. A meta-data value of -1, or a missing "<key>_out_id"
     * entry, falls back to the channel's id. For example, "fusion_out_id" set to 5 gives 5.
     */
    public int getChannelId() {
        if (channelModule == null) {

            Log.e("f_sdk","CommonSdk -> getChannelId,channelModule == null");
            return 0;
        }

        int chid = -1;
        try {
            chid = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            ).metaData.getInt(
                    String.format(Locale.CHINA, "%s_out_id", getKey()), -1
            );

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return chid == -1 ? channelModule.getChannelId() : chid;
    }

    public String getPackageId() {
        // Returns "0" as a string when no channel is loaded, the same as getChannelVersion.
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getGamePackageId();
    }

    public String getChannelVersion() {
        if (channelModule == null) {
            Log.e("f_sdk","CommonSdk -> getChannelVersion,channelModule == null");
            return "0";
        }
        return channelModule.getChannelVersion();

    }

    /**
     * Can be null before onApplicationAttachBaseContextInApplication runs.
     */
    public Context getContext() {
        return context;
    }

    /**
     * 上传游戏时长
     *
     * @param activity
     * @param timeSpan
     */
    public void uploadAccountTimes(Activity activity, long timeSpan) {
        if (null == channelModule) {
            Log.e("f_sdk","CommonSdk -> uploadAccountTimes,channelModule == null");
            return;
        }
        // These three calls hand off to the channel first and then record the step, and they do
        // nothing further when no channel is loaded.
        channelModule.uploadAccountTimes(activity, timeSpan);
        SdkChecker.getInstence().write(SdkChecker.SDK_UPLOAD_ACCOOUNT_TIMES, activity);
    }

    /**
     * 实名认证的信息验证
     *
     * @param activity
     */
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo realNameInfo) {
        if (null == channelModule) {
            Log.e("f_sdk","CommonSdk -> checkRealNameInfo,channelModule == null");
            return;
        }
        channelModule.checkRealNameInfo(activity, realNameInfo);
        SdkChecker.getInstence().write(SdkChecker.SDK_CHECK_REAL_NAME_INFO, activity);
    }

    /**
     * 获取实名认证信息
     *
     * @param activity
     */
    public void onGetRealNameInfo(Activity activity, final RealNameCallback callBack) {
        if (null == channelModule) {
            Log.e("f_sdk","CommonSdk -> onGetRealNameInfo,channelModule == null");
            return;
        }
        channelModule.onGetRealNameInfo(activity, callBack);
        SdkChecker.getInstence().write(SdkChecker.SDK_ON_GET_REAL_NAME_INFO, activity);
    }

    public void optcApi(String keyApi, String encodedApi) {
        // Ignored, without a log line, when there is no channel module.
        if (null != channelModule) {
            channelModule.optcApi(keyApi, encodedApi);
        }
    }

}
