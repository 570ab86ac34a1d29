// Stand-in for the channel's own sign-in and billing SDK: the module ModuleFactory creates. It
// signs in a guest account kept per install, answers pay unpaid unless a test's own call
// setPaid(true) made it paid, and keeps what it is given so tests can read it back.
package fusion.sdk.channel.ch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.communal.utils.encode.MD5Provider;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.module.CommonInterface;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelModule implements CommonInterface {
    public static final String CHANNEL_NAME = "ch";
    public static final int CHANNEL_ID = 9001;
    public static final String CHANNEL_VERSION = "1.0.0";
    public static final String PACKAGE_ID = "ch_package_1";
    private static final String PREFS = "ch_guest_account";

    private static volatile boolean paid;

    private FusionsdkListener listener;
    private FusionPayParams lastPay;
    private FusionUserExtraData lastSubmitData;
    private boolean floatViewShown;
    private long uploadedTimes;
    private final List<String> optcApiCalls = new ArrayList<>();

    /** For a test's own call: pay answers paid while true, unpaid (the default) otherwise. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void initModule(Activity activity, FusionsdkListener listener) {
        this.listener = listener;
        listener.initSuc(json("agreement_url", "http://ch.example/agreement",
                "private_url", "http://ch.example/privacy"));
    }

    /** Signs in this install's guest account, made on the first login. */
    @Override
    public void login(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = sp.getString("userId", null);
        String guid = sp.getString("guid", null);
        if (userId == null) {
            userId = "guest" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            guid = UUID.randomUUID().toString();
            sp.edit().putString("userId", userId).putString("guid", guid).commit();
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        listener.onLoginSuc(json("userId", userId, "new_sign", MD5Provider.md5string(userId + timestamp + guid),
                "timestamp", timestamp, "cp_ext", "", "guid", guid,
                "channelId", String.valueOf(CHANNEL_ID), "channelVersion", CHANNEL_VERSION,
                "packageId", PACKAGE_ID, "age", "0"));
    }

    @Override
    public void logout(Activity activity, boolean needLogin) {
        listener.onLogout(needLogin);
    }

    @Override
    public void exit(Activity activity) {
        listener.onExit();
    }

    @Override
    public void pay(Activity activity, FusionPayParams payParams) {
        lastPay = payParams;
        if (paid) {
            listener.onPaySuc(json("orderId", payParams.getOrderId(), "status", "paid"));
        } else {
            listener.onPayFail(json("orderId", payParams.getOrderId(), "status", "unpaid"));
        }
    }

    @Override
    public void submitData(Activity activity, FusionUserExtraData userExtraData) {
        lastSubmitData = userExtraData;
    }

    @Override
    public void showFloatView(Activity activity) {
        floatViewShown = true;
    }

    @Override
    public void hideFloatView(Activity activity) {
        floatViewShown = false;
    }

    @Override
    public void uploadAccountTimes(Activity activity, long timeSpan) {
        uploadedTimes = timeSpan;
    }

    /** A guest account has no real name. */
    @Override
    public void checkRealNameInfo(Activity activity, CheckRealNameInfo realNameInfo) {
        realNameInfo.onCheckResult(json("realName", "false", "age", "0"));
    }

    @Override
    public void onGetRealNameInfo(Activity activity, RealNameCallback callBack) {
        callBack.onRealNameResult(json("realName", "false", "age", "0"));
    }

    @Override
    public void optcApi(String keyApi, String encodedApi) {
        optcApiCalls.add(keyApi);
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }

    @Override
    public int getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelVersion() {
        return CHANNEL_VERSION;
    }

    @Override
    public String getGamePackageId() {
        return PACKAGE_ID;
    }

    public FusionsdkListener getListener() {
        return listener;
    }

    public FusionPayParams getLastPay() {
        return lastPay;
    }

    public FusionUserExtraData getLastSubmitData() {
        return lastSubmitData;
    }

    public boolean isFloatViewShown() {
        return floatViewShown;
    }

    public long getUploadedTimes() {
        return uploadedTimes;
    }

    public List<String> getOptcApiCalls() {
        return optcApiCalls;
    }

    private static String json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object.toString();
    }
}
