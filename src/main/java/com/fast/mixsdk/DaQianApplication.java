/*
 * Application base class that forwards each application lifecycle event to FusionCommonSdk, always
 * after the superclass has handled it. attachBaseContext also turns on the fusion library's
 * logging flag.
 */
package com.fast.mixsdk;

import android.content.Context;
import android.content.res.Configuration;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.sdk.channel.ch.FusionApplication;

public class DaQianApplication extends FusionApplication {
    public DaQianApplication() {
    }

    /**
     * The int argument is ignored and super always gets 0; FastApplication's constructor uses this
     * path.
     */
    public DaQianApplication(int i) {
        super(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already attached when the
        // fusion library receives it.
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
        ReleaseSwitch.SHOW_LOG = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionCommonSdk.getInstance().onApplicationConfigurationChanged(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FusionCommonSdk.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FusionCommonSdk.getInstance().onApplicationTerminate(this);
    }
}
