/*
 * The contract a channel module class fulfils so that callers can drive it through one type.
 * ModuleFactory creates the implementation by reflection from a class name, so it needs an
 * accessible no-argument constructor. The calls cover account, payment, role data, the float view
 * and real-name checks, and the getters describe the channel, its id and its version.
 */
package fusion.mj.means.module;

import android.app.Activity;

import fusion.mj.communal.bean.CheckRealNameInfo;
import fusion.mj.communal.primary.listenercallbacks.RealNameCallback;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;

/**
 * What a channel module offers SdkMonitor. The module answers through the listener handed to
 * initModule.
 */
public interface CommonInterface {

    void initModule(Activity activity, FusionsdkListener listener);

    void login(Activity activity);

    void logout(Activity activity, boolean needLogin);

    void exit(Activity activity);

    void pay(Activity activity, FusionPayParams payParams);

    void submitData(Activity activity, FusionUserExtraData userExtraData);

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void uploadAccountTimes(Activity activity, long timeSpan);

    void checkRealNameInfo(Activity activity, CheckRealNameInfo realNameInfo);

    void onGetRealNameInfo(Activity activity, RealNameCallback callBack);

    void optcApi(String keyApi, String encodedApi);

    String getChannelName();

    int getChannelId();

    String getChannelVersion();

    String getGamePackageId();
}
