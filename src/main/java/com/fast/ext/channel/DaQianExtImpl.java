/*
 * Channel extension reached through FastExt's reflective dispatch: FastExt calls the static
 * getInstance, then a method by name that takes a JSONObject and returns a String. getAgreementUrl
 * reports two fixed URLs through FastMixSDK.onResult with code 151 rather than through its return
 * value. downloadYiYuan and openCommunity post a FusionCommonSdk.optcApi call to the UI thread.
 * Every method here returns null, which FastExt turns into "".
 */
package com.fast.ext.channel;

import android.util.Log;

import com.fast.ext.IChannelExt;
import com.fast.ext.Utils;
import com.fast.mixsdk.FastMixSDK;

import fusion.mj.means.proxy.FusionCommonSdk;

import java.util.HashMap;

import org.json.JSONObject;

public class DaQianExtImpl implements IChannelExt {
    private static DaQianExtImpl instance;
    /**
     * This static method is the first thing FastExt's reflection calls, so its name and signature
     * must stay as they are.
     */
    public static DaQianExtImpl getInstance() {
        if(instance == null) {
            instance = new DaQianExtImpl();
        }
        return instance;
    }

    /**
     * Empty: notifications routed here through FastExt have no effect.
     */
    @Override
    public void notifyNative(JSONObject params) {

    }

    /**
     * Names the extension methods callable through dispatch; each entry matches a public method
     * below that takes a JSONObject.
     */
    public String[] getMethods() {
        return new String[]{"getAgreementUrl", "downloadYiYuan", "openCommunity"};
    }


    public String getAgreementUrl(JSONObject params){
        String agreementUrl = "http://terms.example/agreement/";
        String privateUrl = "http://terms.example/privacy/";
        Log.d("DaQianSdk", "agreementUrl-->"+agreementUrl);
        Log.d("DaQianSdk", "privateUrl-->"+privateUrl);
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("agreementUrl", agreementUrl);
        dataMap.put("privateUrl", privateUrl);
        // The result reaches the game asynchronously through onResult code 151, with the method
        // name and both URLs assembled into one message.
        String msg = Utils.assembleMsg("getAgreementUrl", dataMap);
        FastMixSDK.getInstance().onResult(151, msg);
        return null;
    }


    public String downloadYiYuan(JSONObject params){
        Log.d("DaQianSdk", "downloadYiYuan a-->");
        // runOnUiThread is called on the context from FastMixSDK, so the method returns null
        // before the posted work runs.
        FastMixSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("DaQianSdk", "downloadYiYuan b-->");
                // The operation key "yiyuan_download" goes to optcApi with an empty second
                // argument.
                FusionCommonSdk.getInstance().optcApi("yiyuan_download", "");
            }
        });
        return null;
    }

    public String openCommunity(JSONObject params){
        Log.d("DaQianSdk", "openCommunity a-->");
        FastMixSDK.getInstance().getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("DaQianSdk", "openCommunity b-->");
                FusionCommonSdk.getInstance().optcApi("main_community", "");
            }
        });
        return null;
    }

}
