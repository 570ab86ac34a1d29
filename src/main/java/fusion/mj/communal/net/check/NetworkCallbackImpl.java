package fusion.mj.communal.net.check;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    /**
     * Holds the hashCode of the last Wi-Fi network reported. It starts at 0, and onLost does not
     * reset it.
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
        // Any lost network posts NONE, which also reaches WIFI and MOBILE subscribers.
        NetWorkManager.getDefault().post(NetType.NONE);
    }

    @Override
    public void onUnavailable() {
        super.onUnavailable();
        NetWorkManager.getDefault().post(NetType.NONE);
    }
}
