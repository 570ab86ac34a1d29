/*
 * Turns lifecycle callbacks of the host Application and Activity into entries in SdkChecker's log,
 * one label per step, so the recorded order shows which steps ran. Every method except onCreate
 * goes through record with the component as its context. The other arguments, such as
 * Configuration, Intent, request codes and permission results, are never used.
 */
package fusion.mj.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.mj.communal.business.SdkChecker;

/**
 * Records each Application and Activity lifecycle step SdkMonitor forwards in SdkChecker's log,
 * under the step's SDK_ON_* label.
 */
public class ComponentLifecycle {

    /**
     * Every step goes through SdkChecker's single instance, with the Application or Activity
     * passed as the context.
     */
    private void record(String label, Context context) {
        SdkChecker.getInstence().write(label, context);
    }

    public void onApplicationAttachBaseContext(Application application, Context base) {
        record(SdkChecker.SDK_ON_APPLOCATION_ATTACH_BASE_CONTEXT, application);
    }

    public void onApplicationCreate(Application application) {
        record(SdkChecker.SDK_ON_APPLOCATION_ON_CREATE, application);
    }

    /**
     * Only the event is logged, under an Application label that is distinct from the
     * SDK_ON_CONFIGURATION_CHANGED label used for the Activity.
     */
    public void onApplicationConfigurationChanged(Application application, Configuration newConfig) {
        record(SdkChecker.SDK_ON_APPLOCATION_CONFIGURATION_CHANGED, application);
    }

    public void onTerminate(Application application) {
        record(SdkChecker.SDK_ON_APPLOCATION_TERMINATE, application);
    }

    /**
     * Not recorded here: SdkMonitor.init writes this step as SdkChecker.SDK_INIT.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
        record(SdkChecker.SDK_ON_START, activity);
    }

    public void onRestart(Activity activity) {
        record(SdkChecker.SDK_ON_RESTART, activity);
    }

    public void onResume(Activity activity) {
        record(SdkChecker.SDK_ON_RESUME, activity);
    }

    public void onPause(Activity activity) {
        record(SdkChecker.SDK_ON_PAUSE, activity);
    }

    public void onStop(Activity activity) {
        record(SdkChecker.SDK_ON_STOP, activity);
    }

    public void onDestroy(Activity activity) {
        record(SdkChecker.SDK_ON_DESTORY, activity);
    }

    /**
     * The request code, result code and data are dropped; the log records only that a result
     * arrived.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record(SdkChecker.SDK_ON_ACTIVITY_RESULT, activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        record(SdkChecker.SDK_ON_CONFIGURATION_CHANGED, activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        record(SdkChecker.SDK_ON_NEW_INTENT, activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        record(SdkChecker.SDK_ON_WINDOW_FOCUS_CHANAGED, activity);
    }

    public void onBackPressed(Activity activity) {
        record(SdkChecker.SDK_ON_BACK_PRESSED, activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record(SdkChecker.SDK_ON_REQUEST_PERMISSIONS_RESULT, activity);
    }
}
