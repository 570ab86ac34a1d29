/*
 * Every method checks the switch at call time, so the message is still built by the caller even
 * when nothing is logged.
 */
package fusion.mj.communal.utils.various;

import android.util.Log;

import fusion.mj.communal.ReleaseSwitch;

/**
 * Log front of the fusion SDK: writes to android.util.Log only while ReleaseSwitch.SHOW_LOG is on.
 */
public class FLogger {
    private static final String TAG = "f_sdk";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) {
            // String.valueOf makes a null message log as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (ReleaseSwitch.SHOW_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void Ex(String tag, Exception e) {
        if (ReleaseSwitch.SHOW_LOG) {
            // Logs the exception's toString as the message, with its stack trace attached.
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
