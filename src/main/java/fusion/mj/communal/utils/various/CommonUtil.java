/*
 * Debounces taps with one timer shared by all callers in the process.
 */
package fusion.mj.communal.utils.various;

import android.os.SystemClock;

public class CommonUtil {
    /**
     * Calls closer together than this are taken as one repeated tap.
     */
    private static final long SHAKE_INTERVAL = 1000;
    private static long lastTime;
    private static boolean called;

    /**
     * False when called again within SHAKE_INTERVAL of the last call, else true; every call
     * becomes the new last call.
     */
    public static synchronized boolean isFastDoubleShake() {
        long now = SystemClock.elapsedRealtime();
        // Taps at 0, 500 and 1600 ms give true, false, true; steady taps 600 ms apart stay false,
        // since each one resets the timer.
        boolean result = !called || now - lastTime >= SHAKE_INTERVAL;
        called = true;
        lastTime = now;
        return result;
    }
}
