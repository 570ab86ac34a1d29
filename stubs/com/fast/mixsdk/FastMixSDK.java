// Stand-in for the aggregator framework that games link: it holds the game's Activity and result
// listener, hands plug-in results to that listener, forwards the game's activity events to the
// plug-in's callback and reads the framework settings from the game's assets.
package com.fast.mixsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fast.mixsdk.interfaces.IActivityCallback;
import com.fast.mixsdk.utils.FastUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Properties;

public class FastMixSDK {
    private static final String TAG = "FastMixSDK";
    private static final String PARAMS_FILE = "fast_sdk_params.properties";
    private static FastMixSDK instance;

    private Activity context;
    private ResultListener listener;
    private IActivityCallback activityCallback;
    private SDKParams sdkParams = new SDKParams(new Properties());
    private final HashMap<String, String> channelCache = new HashMap<>();

    public interface ResultListener {
        void onResult(int code, String msg);
    }

    public static FastMixSDK getInstance() {
        if (instance == null) {
            instance = new FastMixSDK();
        }
        return instance;
    }

    /**
     * The game hands over its Activity and the listener that gets every result code.
     */
    public void init(Activity activity, ResultListener listener) {
        this.context = activity;
        this.listener = listener;
    }

    public Activity getContext() {
        return context;
    }

    public void onResult(int code, String msg) {
        Log.d(TAG, "onResult " + code + ": " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    /**
     * Always posted to the main looper, also when called on the main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public void setChannelCache(String key, String value) {
        channelCache.put(key, value);
    }

    public String getChannelCache(String key) {
        return channelCache.get(key);
    }

    public void setActivityCallback(IActivityCallback callback) {
        this.activityCallback = callback;
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        Log.d(TAG, "onAppAttachBaseContext");
    }

    /**
     * Reads the settings file from the application's assets; without it no setting is set.
     */
    public void onAppCreate(Application application) {
        Log.d(TAG, "onAppCreate");
        Properties properties = new Properties();
        String text = FastUtils.getAssetConfigs(application, PARAMS_FILE);
        if (text != null) {
            try {
                properties.load(new StringReader(text));
            } catch (IOException e) {
                Log.e(TAG, "fail to read " + PARAMS_FILE, e);
            }
        }
        sdkParams = new SDKParams(properties);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        Log.d(TAG, "onAppConfigurationChanged");
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activityCallback != null) {
            activityCallback.onCreate(savedInstanceState);
        }
    }

    public void onStart() {
        if (activityCallback != null) {
            activityCallback.onStart();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onStop() {
        if (activityCallback != null) {
            activityCallback.onStop();
        }
    }

    public void onRestart() {
        if (activityCallback != null) {
            activityCallback.onRestart();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallback != null) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallback != null) {
            activityCallback.onWindowFocusChanged(hasFocus);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
