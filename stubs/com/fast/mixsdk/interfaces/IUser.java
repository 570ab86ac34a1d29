// Stand-in for the aggregator framework that games link: the user plug-in interface it loads.
package com.fast.mixsdk.interfaces;

import com.fast.mixsdk.model.user.FastGameData;

public interface IUser {
    String getSDKExtension();

    void exit();

    void login();

    void logout();

    void setLoginExtension(String extension);

    boolean hasMethod(String methodKey);

    void dealProductList(String productList);

    void submitGameData(FastGameData fastGameData);

    void notifyNative(int resultCode, String msg);
}
