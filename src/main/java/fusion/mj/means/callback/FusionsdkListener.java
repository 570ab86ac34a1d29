/*
 * A callback interface through which a channel module reports init, login, logout, exit and
 * payment outcomes to the game side; onResult carries a numeric code with a message.
 */
package fusion.mj.means.callback;

/**
 * The channel module's answers to the game: init, login, logout, exit and pay outcomes. Each
 * String carries the channel's data, usually JSON.
 */
public interface FusionsdkListener {

    void initFailed(String data);

    void initSuc(String data);

    void onExit();

    void onLoginFailed(String data);

    void onLoginSuc(String data);

    void onLogout(boolean needLogin);

    void onResult(int resultCode, String message);

    void onPayFail(String data);

    void onPaySuc(String data);
}
