/*
 * Both flags are plain public statics that any code may reassign; by default logging is off and
 * online is on.
 */
package fusion.mj.communal;

/**
 * Process-wide switches. SHOW_LOG turns FLogger's output on; ON_LINE comes from the manifest's
 * "<key>_online" meta-data at application start.
 */
public class ReleaseSwitch {
    public static boolean SHOW_LOG = false;
    public static boolean ON_LINE = true;
}
