package fusion.mj.communal.net.check;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    /**
     * Holds the hashCode of the last network reported. It starts at 0, and onLost does not reset
     * it.
     */
    int lastNetworkId;

    @Override
    public void onAvailable(Network network) {
        super.onAvailable(network);
    }

    @Override
    public void onBlockedStatusChanged(Network network, boolean blocked) {
        super.onBlockedStatusChanged(network, blocked);
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only validated networks are reported. Capability changes before validation are ignored.
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            return;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // Repeated capability updates on the same Wi-Fi network post WIFI only once.
            if (lastNetworkId == network.hashCode()) {
                return;
            }
            lastNetworkId = network.hashCode();
            NetWorkManager.getDefault().post(NetType.WIFI);
            //wifi
        } else {
            //Mobile
            // Repeated capability updates on the same mobile network post MOBILE only once.
            if (lastNetworkId == network.hashCode()) {
                return;
            }
            lastNetworkId = network.hashCode();
            NetWorkManager.getDefault().post(NetType.MOBILE);
        }
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        super.onLinkPropertiesChanged(network, linkProperties);
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
        super.onLosing(network, maxMsToLive);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        // While another validated network is still active it is reported as on a capability
        // change; otherwise NONE is posted, which also reaches WIFI and MOBILE subscribers.
        ConnectivityManager manager = (ConnectivityManager) NetWorkManager.getDefault().getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network active = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = active == null || active.equals(network) ? null : manager.getNetworkCapabilities(active);
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            onCapabilitiesChanged(active, capabilities);
            return;
        }
        NetWorkManager.getDefault().post(NetType.NONE);
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        NetWorkManager.getDefault().post(NetType.NONE);
    }
}
