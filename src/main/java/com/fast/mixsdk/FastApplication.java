/*
 * Application entry point that first runs DaQianApplication's handling of each lifecycle event,
 * which reaches the fusion library, and then passes the same event to FastMixSDK by reflection:
 * its static getInstance, then an onApp* method with matching arguments.
 */
package com.fast.mixsdk;

import android.content.Context;
import android.content.res.Configuration;

import com.fast.mixsdk.utils.ReflectUtils;

public class FastApplication extends DaQianApplication {

    /**
     * Reflection looks up the class and its onApp* methods by these names, so renaming them breaks
     * the forwarding.
     */
    private static final String CLASS_NAME = "com.fast.mixsdk.FastMixSDK";

    public FastApplication() {
        // Goes through DaQianApplication's int constructor, which ignores its argument.
        super(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass runs first, so the fusion library sees the attach before FastMixSDK does.
        super.attachBaseContext(base);
        ReflectUtils.reflect(CLASS_NAME)
                .method("getInstance")
                .method("onAppAttachBaseContext", this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReflectUtils.reflect(CLASS_NAME)
                .method("getInstance")
                .method("onAppConfigurationChanged", this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReflectUtils.reflect(CLASS_NAME)
                .method("getInstance")
                .method("onAppCreate", this);
    }
}
