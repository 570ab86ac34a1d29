/*
 * Tests how OaidUtils obtains the device's OAID from MdidSdkHelper, whose ids each test sets with
 * setIds, and where the result is kept: OaidUtils' static getters, SharedPreferences and
 * PhoneInfo. The lookup runs on ThreadManager's diskIO executor, so tests call drain before
 * asserting. reset runs before and after every test to clear the ids and the static OAID state
 * that tests share.
 */
package fusion.mj.communal.utils.various;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.bun.miitmdid.core.MdidSdkHelper;

import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionCommonSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OaidUtilsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        // Null ids make MdidSdkHelper report the phone as unsupported.
        MdidSdkHelper.setIds(null, null, null);
        OaidUtils.getInstance(app);
        OaidUtils.setOaid(null);
        OaidUtils.getInstance(app).setIsSupportOaid(false);
    }

    /**
     * Each round returns only after a marker task has run on diskIO; if that executor runs tasks
     * in order, the second round also covers work that the first round's tasks queued there.
     */
    static void drain() throws Exception {
        for (int i = 0; i < 2; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ThreadManager.getInstance().diskIO().execute(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void fusionInitReadsTheOaid() throws Exception {
        MdidSdkHelper.setIds("oaid-1", "v", "a");
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The proxy answers every listener method with null, because the test needs no SDK
        // callbacks.
        FusionCommonSdk.getInstance().FusionInit(act, (FusionsdkListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FusionsdkListener.class}, (p, m, a) -> null));
        drain();
        assertTrue(ShadowLog.getLogsForTag("f_sdk").stream().anyMatch(l -> l.msg.equals("getInfoId: oaid-1")));
        assertEquals("oaid-1", OaidUtils.getOaid());
        assertTrue(OaidUtils.isSupportOaid());
        // The OAID is also kept in SharedPreferences under "oaid" and copied into PhoneInfo's
        // private field, which is read here by reflection.
        assertEquals("oaid-1", SharePreferencesUtil.getString(app, "oaid"));
        Field f = PhoneInfo.class.getDeclaredField("oaid");
        f.setAccessible(true);
        assertEquals("oaid-1", f.get(PhoneInfo.getInstance(app)));
    }

    @Test
    public void emptyOaidFallsBackToMiitUnsupportedPhoneGivesNone() throws Exception {
        // An empty OAID still counts as supported, and getOaid then gives "".
        MdidSdkHelper.setIds("", "v", "a");
        OaidUtils.getInstance(app).init();
        drain();
        assertTrue(OaidUtils.isSupportOaid());
        assertEquals("", OaidUtils.getOaid());

        // Clears the ids, so the phone is reported unsupported: the flag stays false and no OAID
        // is set.
        reset();
        OaidUtils.getInstance(app).init();
        drain();
        assertFalse(OaidUtils.isSupportOaid());
        assertNull(OaidUtils.getOaid());
    }

    @Test
    public void failingLookupFallsBackWithoutCrashing() throws Exception {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        // Records any exception thrown out of a thread instead of letting it end the run.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            MdidSdkHelper.setIds("o", "v", "a");
            // not backed by an Application, so the lookup's cast throws
            OaidUtils.getInstance(new ContextWrapper(app) {
                @Override
                public Context getApplicationContext() {
                    return this;
                }
            }).init();
            drain();
            // Gives any other thread started by init time to fail before crashes is checked.
            Thread.sleep(200);
            assertEquals("[]", crashes.toString());
            // Although the lookup threw, the OAID handed to MdidSdkHelper is still found.
            assertEquals("o", OaidUtils.getOaid());
        } finally {
            // Restored so that later tests get the previous handler back.
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
    }

    @Test
    public void miitHelperReportsIdsOrUnsupported() {
        List<String> got = new ArrayList<>();
        MiitHelperManager.AppIdsUpdater u = (s, o, v, a) -> got.add(s + " " + o + " " + v + " " + a);
        // A loader with no parent cannot find the SDK classes, so this call reports false and
        // nulls.
        new MiitHelperManager(u, new ClassLoader(null) {}).getDeviceIds(app);
        // The classes are found here, but MdidSdkHelper has no ids yet, so this call also reports
        // unsupported.
        new MiitHelperManager(u, getClass().getClassLoader()).getDeviceIds(app);
        MdidSdkHelper.setIds("o", "v", "a");
        new MiitHelperManager(u, getClass().getClassLoader()).getDeviceIds(app);
        // got is checked without waiting, so each getDeviceIds call must have reported before it
        // returned.
        assertEquals("[false null null null, false null null null, true o v a]", got.toString());
    }
}
