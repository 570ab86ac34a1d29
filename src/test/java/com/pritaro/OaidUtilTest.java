/*
 * Exercises OaidUtil against MdidSdkHelper, whose ids each test sets with setIds. It checks that
 * the ids reach either the static listener or an instance listener. It also checks that the
 * IdSupplier handed back forwards its start calls to the listener given, and that a null context
 * or absent ids reach no listener.
 */
package com.pritaro;

import static org.junit.Assert.*;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidUtilTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final List<Object> got = new ArrayList<>();
    final IIdentifierListenerOne one = s -> got.add(s);

    /**
     * Both the listener field and the helper's ids are static, so they are cleared to keep them
     * out of the next test.
     */
    @After
    public void clear() throws Exception {
        java.lang.reflect.Field b = OaidUtil.class.getDeclaredField("mIIdentifierListenerAAA");
        b.setAccessible(true);
        b.set(null, null);
        MdidSdkHelper.setIds(null, null, null);
    }

    @Test
    public void answerReachesEitherListener() {
        MdidSdkHelper.setIds("o1", "v1", "a1");
        assertEquals(0, OaidUtil.InitSdk(ctx, false, one));
        IdSupplier s = (IdSupplier) got.get(0);
        assertEquals("o1 v1 a1 true", s.getOAID() + " " + s.getVAID() + " " + s.getAAID() + " " + s.isSupported());
        OaidUtil util = new OaidUtil();
        // A new OaidUtil's plain getters return the ids from the earlier InitSdk, so the ids
        // outlive any one instance.
        assertEquals("o1 v1 a1", util.getOAID() + " " + util.getVAID() + " " + util.getAAID());

        MdidSdkHelper.setIds("o2", "v2", "a2");
        assertEquals(0, util.OnInit(ctx, (ok, sup) -> got.add(ok + " " + sup.getOAID())));
        assertEquals("true o2", got.get(1));
        // The second init reached only the new listener; the static listener added nothing more,
        // so got holds exactly two entries.
        assertEquals(2, got.size());
    }

    @Test
    public void supplierCallsReachTheListenerGiven() {
        MdidSdkHelper.setIds("o", "v", "a");
        List<Object> aaa = new ArrayList<>();
        new OaidUtil().InitSdk(ctx, (ok, sup) -> aaa.add(sup));
        IdSupplier s = (IdSupplier) aaa.get(0);
        List<Object> later = new ArrayList<>();
        s.doStartInThreadPool(later::add);
        s.doStartSync(later::add);
        s.startAction(later::add);
        assertEquals(Arrays.asList(s, s, s), later);
    }

    @Test
    public void noContextOrNoSupplierReachesNoListener() {
        MdidSdkHelper.setIds("o", "v", "a");
        // A null context returns 1008615, and missing ids return the helper's device-not-supported
        // code. Neither case calls the listener.
        assertEquals(1008615, OaidUtil.InitSdk(null, false, one));
        MdidSdkHelper.setIds(null, null, null);
        assertEquals(MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT, OaidUtil.InitSdk(ctx, false, one));
        assertTrue(got.isEmpty());
    }

    @Test
    public void idSupplierImplReportsIdsAsGiven() {
        IdSupplierImpl none = new IdSupplierImpl();
        // The no-argument supplier is unsupported and has empty ids, so the empty OAID and VAID
        // leave two leading spaces before false.
        assertEquals("  false", none.getOAID() + none.getVAID() + " " + none.getAAID() + " " + none.isSupported());
        IdSupplierImpl s = new IdSupplierImpl("o", "v", "a", true, true);
        assertEquals("o v a true true", s.getOAID() + " " + s.getVAID() + " " + s.getAAID() + " " + s.isSupported() + " " + s.isLimited());
    }
}
