/*
 * Maps each connectivity broadcast to one NetType and hands it to NetWorkManager.getDefault(). The
 * checks go in order: no network first, then Wi-Fi, then everything else.
 */
package fusion.mj.communal.net.check;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Below API 21: on each connectivity change posts the active network's NetType, NONE without one.
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetType netType;
        // A network that exists but is not connected, such as one still connecting, counts as
        // NONE.
        if (info == null || !info.isConnected()) {
            netType = NetType.NONE;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = NetType.WIFI;
        } else {
            netType = NetType.MOBILE;
        }
        NetWorkManager.getDefault().post(netType);
    }
}
