/*
 * IPay adapter that reports "pay" as its only method and posts each pay request to the main
 * thread, where DaQianSdk converts it and submits it.
 */
package com.fast.mixsdk;

import com.fast.mixsdk.interfaces.IPay;
import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.utils.FastUtils;

public class DaQianPay implements IPay {

    /**
     * The only method name that hasMethod accepts.
     */
    private final String[] supportMethods = {"pay"};

    @Override
    public boolean hasMethod(String methodName) {
        return FastUtils.contain(supportMethods, methodName);
    }

    @Override
    public void pay(FastPayParams params) {
        // pay returns at once; the conversion and submission run later on the main thread.
        FastMixSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DaQianSdk.getInstance().pay(params);
            }
        });
    }
}
