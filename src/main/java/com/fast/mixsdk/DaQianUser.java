/*
 * IUser adapter whose constructor initializes DaQianSdk with the activity, so an instance must
 * exist before any user call. login, logout, exit and submitGameData are each posted to the main
 * thread and passed on to DaQianSdk. hasMethod reports which of these the channel supports, and
 * dealProductList sends the product list straight back to the game as code 1501.
 */
package com.fast.mixsdk;

import android.app.Activity;

import com.fast.mixsdk.interfaces.IUser;
import com.fast.mixsdk.model.user.FastGameData;
import com.fast.mixsdk.utils.FastUtils;

public class DaQianUser implements IUser {

    public DaQianUser(Activity activity) {
        // Stores the activity and starts fusion init; the other methods here depend on this having
        // run.
        DaQianSdk.getInstance().initSDK(activity);
    }

    @Override
    public String getSDKExtension() {
        // The channel adds no login extension data: always an empty JSON object.
        return "{}";
    }

    @Override
    public void exit() {
        FastMixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DaQianSdk.getInstance().exit();
            }
        });
    }

    @Override
    public void login() {
        FastMixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DaQianSdk.getInstance().login();
            }
        });
    }

    @Override
    public void logout() {
        FastMixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DaQianSdk.getInstance().logout();
            }
        });
    }

    @Override
    public void setLoginExtension(String extension) {

    }

    /**
     * Names accepted by hasMethod; setLoginExtension and dealProductList are not listed.
     */
    private final String[] supportedMethods = new String[]{"login" ,"submitGameData", "logout", "exit"};

    @Override
    public boolean hasMethod(String methodKey) {
        return FastUtils.contain(supportedMethods, methodKey);
    }

    @Override
    public void dealProductList(String productList) {
        // The list is sent back unchanged as code 1501.
        FastMixSDK.getInstance().onResult(1501, productList);
    }

    @Override
    public void submitGameData(final FastGameData fastGameData) {
        FastMixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DaQianSdk.getInstance().reportRoleInfo(fastGameData);
            }
        });
    }

    @Override
    public void notifyNative(int resultCode, String msg) {

    }
}
