/*
 * Bridge between FastMixSDK and the FusionCommonSdk library. initSDK stores the activity,
 * registers forwarding of activity lifecycle events, and initializes fusion with a listener. That
 * listener turns fusion callbacks into FastMixSDK.onResult codes: 101/102 for init, 111/112 for
 * login and 161 for logout. login, logout, exit, pay and reportRoleInfo all pass the stored
 * activity, so initSDK must run first; the DaQianUser constructor does this. pay and
 * reportRoleInfo convert the Fast models into fusion models field by field.
 */
package com.fast.mixsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.fast.mixsdk.interfaces.IActivityCallback;
import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.model.user.FastGameData;
import com.fast.mixsdk.utils.FastUtils;

import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DaQianSdk {

    private final static String TAG = "DaQianSDK";
    /**
     * Set only by initSDK and null before it runs; every fusion call in this class uses it.
     */
    private Activity mActivity;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization ensures this happens only once.
     */
    private static class SingletonInstance {
        private static final DaQianSdk INSTANCE = new DaQianSdk();
    }

    public static DaQianSdk getInstance() {
        return DaQianSdk.SingletonInstance.INSTANCE;
    }

    private DaQianSdk() {
    }

    void initSDK(final Activity mActivity) {
        this.mActivity = mActivity;
        // Each callback passes the same event to FusionCommonSdk together with the stored
        // activity.
        FastMixSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            //需要回调的地方
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                FusionCommonSdk.getInstance().onActivityResult(DaQianSdk.this.mActivity, requestCode, resultCode, data);
            }

            @Override
            public void onBackPressed() {
                FusionCommonSdk.getInstance().onBackPressed(DaQianSdk.this.mActivity);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                FusionCommonSdk.getInstance().onConfigurationChanged(DaQianSdk.this.mActivity, newConfig);
            }

            // onCreate is the one lifecycle hook with an empty body, so nothing is forwarded for
            // it.
            @Override
            public void onCreate(Bundle savedInstanceState) {

            }

            @Override
            public void onDestroy() {
                FusionCommonSdk.getInstance().onDestroy(DaQianSdk.this.mActivity);
            }

            @Override
            public void onNewIntent(Intent intent) {
                FusionCommonSdk.getInstance().onNewIntent(DaQianSdk.this.mActivity, intent);
            }

            @Override
            public void onPause() {
                FusionCommonSdk.getInstance().onPause(DaQianSdk.this.mActivity);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                FusionCommonSdk.getInstance().onRequestPermissionsResult(DaQianSdk.this.mActivity, requestCode, permissions, grantResults);
            }

            @Override
            public void onRestart() {
                FusionCommonSdk.getInstance().onRestart(DaQianSdk.this.mActivity);
            }

            @Override
            public void onResume() {
                FusionCommonSdk.getInstance().onResume(DaQianSdk.this.mActivity);
            }

            @Override
            public void onStart() {
                FusionCommonSdk.getInstance().onStart(DaQianSdk.this.mActivity);
            }

            @Override
            public void onStop() {
                FusionCommonSdk.getInstance().onStop(DaQianSdk.this.mActivity);
            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                FusionCommonSdk.getInstance().onWindowFocusChanged(DaQianSdk.this.mActivity, hasFocus);
            }
        });
        // The listener's callbacks arrive later from the fusion library and report back only
        // through FastMixSDK.onResult.
        FusionCommonSdk.getInstance().FusionInit(this.mActivity, new FusionsdkListener() {
            @Override
            public void initFailed(String data) {
                Log.d(TAG, "initFailed-->" + data);
                // Init failure is reported as 102 with a fixed message, not with the fusion data.
                FastMixSDK.getInstance().onResult(102, "初始化失败");
            }

            @Override
            public void initSuc(String data) {
                Log.d(TAG, "initSuc-->" + data);
                try {
                    // If data is not valid JSON, only the URL caching is skipped; 101 is still
                    // sent after the catch.
                    JSONObject jsonObject = new JSONObject(data);
                    String agreementUrl = jsonObject.optString("agreement_url", "");
                    String privateUrl = jsonObject.optString("private_url", "");
                    Log.d(TAG, "agreementUrl-->"+agreementUrl);
                    Log.d(TAG, "privateUrl-->"+privateUrl);
                    // Each URL is cached as "" when its key is absent from the init data.
                    FastMixSDK.getInstance().setChannelCache("agreementUrl", agreementUrl);
                    FastMixSDK.getInstance().setChannelCache("privateUrl", privateUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                FastMixSDK.getInstance().onResult(101, "初始化成功");
            }

            @Override
            public void onExit() {
                Log.d(TAG, "onExit finishAffinity-->");
                // finishAffinity closes the task's activities, then System.exit(0) ends the
                // process, so nothing after an exit callback runs.
                DaQianSdk.this.mActivity.finishAffinity();
                System.exit(0);
            }

            @Override
            public void onLoginFailed(String data) {
                Log.d(TAG, "onLoginFailed-->" + data);
                // Fusion's failure data is passed through unchanged as the 112 message.
                FastMixSDK.getInstance().onResult(112, data);
            }

            @Override
            public void onLoginSuc(String data) {
                Log.d(TAG, "onLoginSuc-->");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws on a missing key, so an absent userId, new_sign, timestamp,
                    // cp_ext or guid ends this block and 112 is sent instead of 111.
                    String cur_uid = jsonObject.getString("userId");
                    String new_sign = jsonObject.getString("new_sign");


                    String timestamp = jsonObject.getString("timestamp");
                    String cp_ext = jsonObject.getString("cp_ext");
                    String guid = jsonObject.getString("guid");


                    //若渠道方有返回下面字段,建议cp也保存下来
                    jsonObject.optString("channelId");
                    // These values are not kept, and an absent key reads as "".
                    jsonObject.optString("channelVersion");
                    jsonObject.optString("packageId");
                    jsonObject.optString("age");

                    Log.d(TAG, "cur_uid-->" + cur_uid);


                    Log.d(TAG, "timestamp-->" + timestamp);
                    Log.d(TAG, "cp_ext-->" + cp_ext);

                    Log.d(TAG, "guid-->" + guid);

                    // Keys are renamed for the game: userId becomes user_id and timestamp becomes
                    // time; new_sign, cp_ext and guid keep their names.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("user_id", cur_uid);
                    map.put("new_sign", new_sign);
                    map.put("time", timestamp);
                    map.put("cp_ext", cp_ext);
                    map.put("guid", guid);

                    FastMixSDK.getInstance().onResult(111, FastUtils.createJsonDataFormHashMap(map));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while reading the login data, such as a missing required key, is
                    // reported as 112 with the exception message.
                    FastMixSDK.getInstance().onResult(112, e.getMessage());
                }
            }

            @Override
            public void onLogout(boolean data) {
                Log.d(TAG, "onLogout-->" + data);
                // 161 is sent whatever boolean fusion passes.
                FastMixSDK.getInstance().onResult(161, "登出成功");
            }

            // Empty: generic fusion results are dropped.
            @Override
            public void onResult(int resultCode, String message) {

            }

            // Pay outcomes are only logged; neither pay callback sends a result code to
            // FastMixSDK.
            @Override
            public void onPayFail(String data) {
                Log.d(TAG, "onPayFail-->" + data);
            }

            @Override
            public void onPaySuc(String data) {
                Log.d(TAG, "onPaySuc-->" + data);
            }
        });
    }


    void login() {
        Log.d(TAG, "login-->");
        // Uses the activity stored by initSDK.
        FusionCommonSdk.getInstance().FusionLogin(mActivity);
    }

    void logout() {
        Log.d(TAG, "logout-->");
        FusionCommonSdk.getInstance().FusionLogout(mActivity, false);
    }

    void exit() {
        Log.d(TAG, "exit-->");
        FusionCommonSdk.getInstance().FusionExit(mActivity);
    }

    void pay(FastPayParams payParams) {
        Log.d(TAG, "pay-->" + payParams.toString());
        // notify_url comes from the pay extension JSON and is "" when absent, so getExtension must
        // not be null.
        String notifyUrl = payParams.getExtension().optString("notify_url", "");
        Log.d(TAG, "notifyUrl-->" + notifyUrl);

        FusionPayParams fusionPayParams = new FusionPayParams();
        fusionPayParams.setBuyNum(payParams.getBuyNum());
        fusionPayParams.setCallBackUrl(notifyUrl);
        // The order ID fills both the extension and the order ID fields.
        fusionPayParams.setExtension(payParams.getOrderID());
        fusionPayParams.setOrderId(payParams.getOrderID());
        // Per-unit price and total price both take getPrice() unchanged.
        fusionPayParams.setPer_price(payParams.getPrice());
        fusionPayParams.setProductDesc(payParams.getProductDesc());
        fusionPayParams.setProductId(payParams.getProductId());
        fusionPayParams.setProductName(payParams.getProductName());
        // Fall back to a ratio of 10 when the game gives none
        if(payParams.getRatio() == 0) {
            fusionPayParams.setRatio(10);
        } else {
            fusionPayParams.setRatio(payParams.getRatio());
        }
        fusionPayParams.setRoleId(payParams.getRoleId());
        fusionPayParams.setRoleLevel(payParams.getRoleLevel());
        fusionPayParams.setRoleName(payParams.getRoleName());
        fusionPayParams.setServerId(payParams.getServerId());
        fusionPayParams.setServerName(payParams.getServerName());
        // Milliseconds since the epoch, taken when pay is called.
        fusionPayParams.setTime(System.currentTimeMillis());
        fusionPayParams.setTotalPrice(payParams.getPrice());
        fusionPayParams.setVip(payParams.getVip());

        FusionCommonSdk.getInstance().FusionPay(mActivity, fusionPayParams);
    }

    /**
     * Level, profession id, VIP, party id and create time fall back to 0 when they don't parse.
     */
    void reportRoleInfo(FastGameData fastGameData) {
        // Fields with string inputs are parsed in separate try blocks, so one bad field falls back
        // on its own and does not stop the others.
        Log.d(TAG, "reportRoleInfo-->" + fastGameData.toString());

        FusionUserExtraData roleInfo = new FusionUserExtraData();
        roleInfo.setDataType(fastGameData.getDataType());
        roleInfo.setServerId(fastGameData.getServerId());
        roleInfo.setServerName(fastGameData.getServerName());
        roleInfo.setRoleId(fastGameData.getRoleId());
        roleInfo.setRoleName(fastGameData.getRoleName());


        try {
            // Example: a level of "12a" or null makes parseInt throw, and 0 is sent.
            roleInfo.setRoleLevel(Integer.parseInt(fastGameData.getRoleLevel()));
        } catch (Exception e) {
            Log.d(TAG, "roleLevel e-->" + e.getMessage());
            roleInfo.setRoleLevel(0);
        }
        try {
            roleInfo.setProfessionId(Integer.parseInt(fastGameData.getProfessionId()));
        } catch (Exception e) {
            Log.d(TAG, "professionId e-->" + e.getMessage());
            roleInfo.setProfessionId(0);
        }
        roleInfo.setProfession(fastGameData.getProfession());
        // Power and coin count are narrowed to int by a cast.
        roleInfo.setPower((int) fastGameData.getPower());
        try {
            roleInfo.setVip(Integer.parseInt(fastGameData.getVipLevel()));
        } catch (Exception e) {
            Log.d(TAG, "vip e-->" + e.getMessage());
            roleInfo.setVip(0);
        }

        roleInfo.setRemainCoinNum((int) fastGameData.getMoneyNum());

        try {
            roleInfo.setPartyId(Integer.parseInt(fastGameData.getPartyId()));
        } catch (Exception e) {
            Log.d(TAG, "partyId e-->" + e.getMessage());
            roleInfo.setPartyId(0);
        }
        roleInfo.setPartyName(fastGameData.getPartyName());
        try {
            // The create time is read as milliseconds and sent as seconds: 1234567890123 becomes
            // 1234567890 after the division and the int cast.
            roleInfo.setRoleCreateTime((int) (Long.parseLong(fastGameData.getCreateRoleTime()) / 1000));
        } catch (Exception e) {
            Log.d(TAG, "roleCreateTime e-->" + e.getMessage());
            roleInfo.setRoleCreateTime(0);
        }

        // A level-up time in seconds is set only for the level-up data type; other types leave it
        // unset.
        if(fastGameData.getDataType() == FusionUserExtraData.TYPE_LEVEL_UP) {
            roleInfo.setRoleLevelUpTime((int) (System.currentTimeMillis() / 1000));
        }

        FusionCommonSdk.getInstance().FusionSubmitData(mActivity,roleInfo);

    }
}
