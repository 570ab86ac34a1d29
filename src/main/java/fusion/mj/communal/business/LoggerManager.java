/*
 * Turns UI events into single log lines under the f_event tag, through one shared instance.
 */
package fusion.mj.communal.business;

import fusion.mj.communal.utils.various.FLogger;

/**
 * Records the SDK's UI events (what was shown or clicked) in the log.
 */
public class LoggerManager {
    private static final String TAG = "f_event";
    /**
     * Created eagerly when the class loads, so get() needs no locking.
     */
    private static final LoggerManager instance = new LoggerManager();

    private LoggerManager() {
    }

    public static LoggerManager get() {
        return instance;
    }

    /**
     * @param type event group
     * @param id   event id
     * @param desc what happened
     */
    public void log(String type, String id, String desc) {
        // Example: log("show", "7", "notice") writes "type=show id=7 desc=notice"; null arguments
        // print as "null".
        FLogger.i(TAG, "type=" + type + " id=" + id + " desc=" + desc);
    }
}
