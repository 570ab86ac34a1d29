/*
 * Robolectric tests for NetWorkManager, a singleton that hands a NetType to observers'
 * @NetSubscribe methods. A method with no netType gets every type, and one with WIFI or MOBILE
 * gets only that type. A NONE post goes to every subscriber, so the NONE case lists all four
 * methods. Posts come from `post`, from NetworkCallbackImpl (capability changes, loss,
 * unavailability) and from NetworkBroadcastReceiver (the active network's type). All of them are
 * delivered synchronously on the calling thread, so the results can be checked straight after each
 * call.
 */
package fusion.mj.communal.net.check;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkManagerTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NetWorkManager manager = NetWorkManager.getDefault();
    final Sub sub = new Sub();

    public static class Sub {
        /**
         * A plain list is enough because every delivery here happens on the test thread.
         */
        final List<String> got = new ArrayList<>();

        @NetSubscribe
        public void auto(NetType t) {
            got.add("auto:" + t);
        }

        @NetSubscribe(netType = NetType.WIFI)
        public void wifi(NetType t) {
            got.add("wifi:" + t);
        }

        @NetSubscribe(netType = NetType.MOBILE)
        public void mobile(NetType t) {
            got.add("mobile:" + t);
        }

        @NetSubscribe(netType = NetType.NONE)
        public void none(NetType t) {
            got.add("none:" + t);
        }
    }

    /** Registers another observer from inside its callback. */
    public static class Churn {
        final Object other = new Object();
        int runs;

        @NetSubscribe
        public void m(NetType t) {
            runs++;
            NetWorkManager.getDefault().registerObserver(other);
        }
    }

    public static class TwoArgs {
        @NetSubscribe
        public void m(NetType a, NetType b) {
        }
    }

    public static class WrongParam {
        @NetSubscribe
        public void m(String a) {
        }
    }

    /**
     * Builds capabilities with one transport, marked VALIDATED only when asked.
     */
    static NetworkCapabilities caps(int transport, boolean validated) {
        NetworkCapabilities c = ShadowNetworkCapabilities.newInstance();
        shadowOf(c).addTransportType(transport);
        if (validated) {
            shadowOf(c).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        return c;
    }

    /**
     * Drains what the observer received, so each assertion sees only the posts since the last
     * drain.
     */
    List<String> took() {
        List<String> r = new ArrayList<>(sub.got);
        sub.got.clear();
        return r;
    }

    @After
    public void off() {
        // The manager is a singleton shared by all tests, so `sub` is unregistered after each
        // test.
        manager.unRegisterObserver(sub);
    }

    @Test
    public void initRegistersCallbackThatPostsWifi() {
        manager.init(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // `init` registers a network callback with ConnectivityManager; the test takes that
        // callback and drives it directly.
        ConnectivityManager.NetworkCallback cb = shadowOf(cm).getNetworkCallbacks().iterator().next();
        manager.registerObserver(sub);
        cb.onCapabilitiesChanged(ShadowNetwork.newInstance(7), caps(NetworkCapabilities.TRANSPORT_WIFI, true));
        assertEquals("[auto:WIFI, wifi:WIFI]", sorted(took()));
    }

    @Test
    public void callbackPostsByTransportValidationAndLoss() {
        manager.init(app);
        NetworkCallbackImpl cb = new NetworkCallbackImpl();
        manager.registerObserver(sub);
        cb.onCapabilitiesChanged(ShadowNetwork.newInstance(5), caps(NetworkCapabilities.TRANSPORT_WIFI, false));
        // Wi-Fi without VALIDATED posts nothing.
        assertEquals("[]", sorted(took()));
        cb.onCapabilitiesChanged(ShadowNetwork.newInstance(5), caps(NetworkCapabilities.TRANSPORT_WIFI, true));
        cb.onCapabilitiesChanged(ShadowNetwork.newInstance(5), caps(NetworkCapabilities.TRANSPORT_WIFI, true));
        // Two identical validated Wi-Fi changes give one WIFI post, so a repeat of the same state
        // is not posted again.
        assertEquals("[auto:WIFI, wifi:WIFI]", sorted(took()));
        cb.onCapabilitiesChanged(ShadowNetwork.newInstance(6), caps(NetworkCapabilities.TRANSPORT_CELLULAR, true));
        assertEquals("[auto:MOBILE, mobile:MOBILE]", sorted(took()));
        String none = "[auto:NONE, mobile:NONE, none:NONE, wifi:NONE]";
        cb.onLost(ShadowNetwork.newInstance(6));
        assertEquals(none, sorted(took()));
        cb.onUnavailable();
        // `onUnavailable` posts NONE again right after `onLost` did, unlike the repeated Wi-Fi
        // change above.
        assertEquals(none, sorted(took()));
        // mobile data lost while Wi-Fi stays: Wi-Fi is reported, not NONE
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network now reports validated Wi-Fi; the `took()` below clears anything this
        // change may have posted.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps(NetworkCapabilities.TRANSPORT_WIFI, true));
        took();
        cb.onLost(ShadowNetwork.newInstance(6));
        // Losing network 6 while the active network is still Wi-Fi posts WIFI instead of NONE.
        assertEquals("[auto:WIFI, wifi:WIFI]", sorted(took()));

        manager.unRegisterObserver(sub);
        cb.onLost(ShadowNetwork.newInstance(6));
        // After unregistering, a loss still runs through the callback but reaches no one.
        assertEquals("[]", sorted(took()));
    }

    @Test
    public void badNetSubscriberFailsRegistration() {
        for (Object o : new Object[]{new TwoArgs(), new WrongParam()}) {
            try {
                manager.registerObserver(o);
                fail(o.getClass().getSimpleName());
            } catch (RuntimeException expected) {
                // The exception's message starts with the offending method's name, here "m".
                assertTrue(expected.getMessage().startsWith("m"));
            }
        }
    }

    @Test
    public void observersMayRegisterWhileAPostRuns() {
        Churn a = new Churn(), b = new Churn();
        manager.registerObserver(a);
        manager.registerObserver(b);
        try {
            // Each Churn registers `other` during the post; the total of 2 runs shows each
            // existing observer ran once and the new observer changed nothing.
            manager.post(NetType.WIFI);
            assertEquals(2, a.runs + b.runs);
        } finally {
            for (Object o : new Object[]{a, b, a.other, b.other}) manager.unRegisterObserver(o);
        }
    }

    @Test
    public void broadcastPostsActiveNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        manager.registerObserver(sub);
        // The receiver is called directly with NETWORK_ACTION, so only the active NetworkInfo set
        // on the shadow decides the type.
        NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver();
        Intent change = new Intent(NetWorkManager.NETWORK_ACTION);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, change);
        assertEquals("[auto:WIFI, wifi:WIFI]", sorted(took()));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        receiver.onReceive(app, change);
        assertEquals("[auto:MOBILE, mobile:MOBILE]", sorted(took()));
        // With no active network info, the receiver posts NONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        receiver.onReceive(app, change);
        assertEquals("[auto:NONE, mobile:NONE, none:NONE, wifi:NONE]", sorted(took()));
    }

    static String sorted(List<String> l) {
        // Sorts in place, so the assertions do not depend on the order of delivery.
        java.util.Collections.sort(l);
        return l.toString();
    }
}
