/*
 * One-method callback; the result is a JSON string.
 */
package fusion.mj.communal.primary.listenercallbacks;

/**
 * Answer of the channel's forced real-name step: the real-name information it got (JSON).
 */
public interface RealNameCallback {
    void onRealNameResult(String data);
}
