/*
 * Single-method callback; the answer arrives as a JSON string.
 */
package fusion.mj.communal.bean;

/**
 * Answer of the channel's real-name query: the account's real-name state as the channel gives it
 * (JSON).
 */
public interface CheckRealNameInfo {
    void onCheckResult(String data);
}
