/*
 * Checks the manifest meta-data readers that MonitorListener gives its subclasses, using a
 * subclass whose collection hooks do nothing.
 */
package com.valtato.monitor.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorListenerTest {

    /** A collector as its users write one: it reads its settings from the manifest. */
    static class Collector extends MonitorListener {
        void collectLogin(String u, String t) { }
        void collectRegister(String u, String t) { }
        void onLaunchApp(Context c) { }
        void onExit(Context c) { }
        void onResume(Context c) { }
        void onPause(Context c) { }
        void initMonitor(Context c, String appId, String gameId, String gameName) { }
        void collectPay(Context c, String o, String g, String gn, int n, String p, String pn, String e, float m, boolean s) { }
        void collectOrderId(Context c, String o, String t, String e, float m) { }
        void collectLeval(Context c, int t, String s, String sn, String r, String rn, String e, int l, long ct) { }
    }

    @Test
    public void metaReaders() {
        Context c = RuntimeEnvironment.getApplication();
        // Adds app_id to the live test manifest, so getMetaInt has an integer to read.
        shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).applicationInfo.metaData.putInt("app_id", 42);
        Collector m = new Collector();
        assertEquals("fusion.sdk.channel.ch.ChannelModule", m.getMetaString(c, "fusion_module"));
        assertNull(m.getMetaString(c, "absent"));
        assertEquals(42, m.getMetaInt(c, "app_id"));
        // An absent key gives null from getMetaString and 0 from getMetaInt. Reading a string
        // value as an int also gives 0 rather than failing.
        assertEquals(0, m.getMetaInt(c, "absent"));
        assertEquals(0, m.getMetaInt(c, "fusion_module"));
    }
}
