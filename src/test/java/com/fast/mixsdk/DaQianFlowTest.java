/*
 * Runs the DaQian adapter end to end under Robolectric against the ChannelModule named in the
 * manifest. It covers the startup records, init with and without a module, login, role data,
 * payment, logout and exit, and lifecycle forwarding. setUp initialises FastMixSDK with a callback
 * that gathers every answer into res, fetches the shared module and resets its paid flag.
 * records() reads SdkChecker's sdk.bin after the disk thread has caught up, so each test can check
 * the exact order of labels a path writes.
 */
package com.fast.mixsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.model.user.FastGameData;

import fusion.mj.communal.ReleaseSwitch;
import fusion.mj.communal.business.SdkChecker;
import fusion.mj.communal.business.SdkMonitor;
import fusion.mj.communal.utils.CrashHandler;
import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.communal.utils.various.ThreadManager;
import fusion.mj.means.module.ModuleFactory;
import fusion.mj.means.proxy.FusionCommonSdk;
import fusion.mj.means.proxy.FusionUserExtraData;
import fusion.sdk.channel.ch.ChannelModule;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DaQianFlowTest {
    Application app;
    Activity act;
    ChannelModule ch;
    /**
     * Each answer is stored as "code message"; the tests cut it with substring(4), which expects a
     * three-digit code followed by a space.
     */
    final List<String> res = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        FastMixSDK.getInstance().init(act, (c, m) -> res.add(c + " " + m));
        ch = (ChannelModule) ModuleFactory.getInstance().getChannelModule(app);
        // The paid flag is static and would otherwise carry over from a test that set it.
        ChannelModule.setPaid(false);
    }

    /**
     * Drains the main looper, so that work posted there by the calls under test runs before the
     * assertions.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** sdk.bin's labels, in order, once the disk thread has written them. */
    public static List<String> records() throws Exception {
        // Waiting up to 10 seconds for an empty task on the disk thread lets the records queued
        // before it reach sdk.bin first.
        FutureTask<Void> f = new FutureTask<>(() -> null);
        ThreadManager.getInstance().diskIO().execute(f);
        f.get(10, TimeUnit.SECONDS);
        List<String> out = new ArrayList<>();
        for (String r : new String(Files.readAllBytes(new File(SdkChecker.INFO_DIR, "sdk.bin").toPath()), "UTF-8").split(";")) {
            // Entries are split on ';' and cut at their last '_', so a label that itself contains
            // underscores stays whole. For example, X_Y_123 becomes X_Y.
            if (!r.isEmpty()) out.add(r.substring(0, r.lastIndexOf('_')));
        }
        return out;
    }

    boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    @Test
    public void appStart() throws Exception {
        // Right after setUp, only the Application's attach and create steps are recorded;
        // FastMixSDK.init adds none.
        List<String> r = records();
        assertEquals(SdkChecker.SDK_ON_APPLOCATION_ATTACH_BASE_CONTEXT, r.get(0));
        assertEquals(SdkChecker.SDK_ON_APPLOCATION_ON_CREATE, r.get(1));
        assertEquals(2, r.size());
        assertTrue(logged("FastMixSDK", "onAppAttachBaseContext") && logged("FastMixSDK", "onAppCreate"));
        app.onConfigurationChanged(new Configuration());
        assertTrue(logged("FastMixSDK", "onAppConfigurationChanged"));
        assertEquals(SdkChecker.SDK_ON_APPLOCATION_CONFIGURATION_CHANGED, records().get(2));
        // With external storage unmounted and getExternalCacheDir answering null, SdkChecker.init
        // falls back to the internal cache directory for INFO_DIR.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SdkChecker.getInstence().init(new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null; // as Android answers while that storage is not mounted
            }
        });
        assertEquals(app.getCacheDir().getAbsolutePath(), SdkChecker.INFO_DIR);
        assertNotNull(ch);
        // Edits the live test manifest so the next attach call rereads fusion_online. A value of
        // false switches ReleaseSwitch.ON_LINE off, and removing the key switches it back on.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putBoolean("fusion_online", false);
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(app, app.getBaseContext());
        assertFalse(ReleaseSwitch.ON_LINE);
        meta.remove("fusion_online");
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(app, app.getBaseContext());
        assertTrue(ReleaseSwitch.ON_LINE);
        // Attach also installs CrashHandler as the default handler. Calling it directly writes
        // crash.log in the cache directory, with the channel name and version ahead of the
        // exception.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String log = new String(Files.readAllBytes(new File(app.getCacheDir(), "crash.log").toPath()), "UTF-8");
        assertTrue(log, log.contains("channelName: ch\nchannelVersion: 1.0.0") && log.contains("IllegalStateException: boom"));
    }

    @Test
    public void initWithAndWithoutModule() throws Exception {
        new DaQianUser(act);
        // Constructing DaQianUser initialises the channel, which answers 101. The channel cache
        // then holds the module's agreement and privacy URLs.
        assertEquals("[101 初始化成功]", res.toString());
        assertEquals("http://ch.example/agreement", FastMixSDK.getInstance().getChannelCache("agreementUrl"));
        assertEquals("http://ch.example/privacy", FastMixSDK.getInstance().getChannelCache("privateUrl"));
        // Swaps in a fresh SdkMonitor by reflection, one never attached to the Application, so
        // init finds no module and answers 102. The finally block restores the original so later
        // tests keep working.
        Field f = FusionCommonSdk.class.getDeclaredField("sdkMonitor");
        f.setAccessible(true);
        Object kept = f.get(FusionCommonSdk.getInstance());
        f.set(FusionCommonSdk.getInstance(), new SdkMonitor());
        try {
            new DaQianUser(act);
        } finally {
            f.set(FusionCommonSdk.getInstance(), kept);
        }
        assertEquals("102 初始化失败", res.get(1));
    }

    @Test
    public void login() throws Exception {
        DaQianUser user = new DaQianUser(act);
        // Two logins in a row must both answer 111, and the second must carry the same user_id and
        // guid as the first.
        user.login();
        user.login();
        idle();
        JSONObject a = new JSONObject(res.get(1).substring(4)), b = new JSONObject(res.get(2).substring(4));
        assertTrue(res.get(1).startsWith("111 "));
        for (String k : new String[]{"user_id", "new_sign", "time", "cp_ext", "guid"}) assertTrue(k, a.has(k));
        assertEquals(a.getString("user_id"), b.getString("user_id"));
        assertEquals(a.getString("guid"), b.getString("guid"));
        res.clear();
        // Calling the module's listener directly checks the mapping. The channel's userId arrives
        // as user_id, and a payload without userId becomes 112 with the JSON error text. A plain
        // failure is passed on as 112 with its own message.
        ch.getListener().onLoginSuc("{\"userId\":\"u\",\"new_sign\":\"s\",\"timestamp\":\"1\",\"cp_ext\":\"\",\"guid\":\"g\"}");
        assertEquals("u", new JSONObject(res.get(0).substring(4)).getString("user_id"));
        ch.getListener().onLoginSuc("{\"new_sign\":\"s\"}");
        ch.getListener().onLoginFailed("refused");
        assertEquals("[112 No value for userId, 112 refused]", res.subList(1, 3).toString());
    }

    /**
     * A role record with awkward fields: a level of "x", an empty VIP, and a createRoleTime in
     * milliseconds.
     */
    static FastGameData role(int type, String server) {
        FastGameData d = new FastGameData();
        d.setDataType(type);
        d.setServerId(server);
        d.setServerName("S1");
        d.setRoleId("r1");
        d.setRoleName("Ann");
        d.setRoleLevel("x");
        d.setProfessionId("3");
        d.setPartyId("4");
        d.setPower(99);
        d.setVipLevel("");
        d.setMoneyNum(50);
        d.setCreateRoleTime("5000");
        return d;
    }

    @Test
    public void roleData() throws Exception {
        DaQianUser user = new DaQianUser(act);
        SystemClock.sleep(7000);
        // The module's copy shows the conversions: "x" and "" become 0, "3" becomes 3,
        // createRoleTime "5000" becomes 5, and for type 4 the level-up time is the current second.
        user.submitGameData(role(4, "1"));
        idle();
        FusionUserExtraData d = ch.getLastSubmitData();
        assertEquals(0, d.getRoleLevel());
        assertEquals(0, d.getVip());
        assertEquals(5, d.getRoleCreateTime());
        assertEquals(System.currentTimeMillis() / 1000, d.getRoleLevelUpTime());
        assertEquals(3, d.getProfessionId());
        assertEquals(99, d.getPower());
        List<String> r = records();
        // A role submission ends with the data-collection label as the newest record.
        assertEquals(SdkChecker.SDK_COLLECT_DATE, r.get(r.size() - 1));
        FastGameData g = role(3, "1");
        // A non-numeric createRoleTime and empty ids all become 0, and a type-3 submission leaves
        // the level-up time at 0.
        g.setCreateRoleTime("later");
        g.setProfessionId("");
        g.setPartyId("");
        user.submitGameData(g);
        idle();
        assertEquals(0, ch.getLastSubmitData().getProfessionId());
        assertEquals(0, ch.getLastSubmitData().getPartyId());
        assertEquals(0, ch.getLastSubmitData().getRoleCreateTime());
        assertEquals(0, ch.getLastSubmitData().getRoleLevelUpTime());
    }

    @Test
    public void pay() throws Exception {
        // Pay needs role data for the same role and server first, as SdkMonitorTest also checks.
        new DaQianUser(act).submitGameData(role(3, "1"));
        FastPayParams p = new FastPayParams();
        p.setOrderID("o1");
        p.setPrice(600);
        p.setServerId("1");
        p.setServerName("S1");
        p.setRoleId("r1");
        p.setRoleName("Ann");
        p.setExtension(new JSONObject().put("notify_url", "http://game.example/notify"));
        // As SdkMonitorTest shows, a call made too soon after the previous one gets no answer.
        // Sleeping after this call lets the pay call below through.
        CommonUtil.isFastDoubleShake();
        SystemClock.sleep(5000);
        new DaQianPay().pay(p);
        idle();
        // The module receives ratio 10, the notify_url taken from the extension as its callback
        // URL, and the order id as its extension. Because the module is unpaid, the adapter logs
        // onPayFail.
        assertEquals(10, ch.getLastPay().getRatio());
        assertEquals("http://game.example/notify", ch.getLastPay().getCallBackUrl());
        assertEquals("o1", ch.getLastPay().getExtension());
        assertTrue(logged("DaQianSDK", "onPayFail-->"));
        ChannelModule.setPaid(true);
        // Waits again, so the second pay is not dropped as too soon.
        SystemClock.sleep(5000);
        new DaQianPay().pay(p);
        idle();
        assertTrue(logged("DaQianSDK", "onPaySuc-->"));
    }

    @Test
    public void logoutAndExit() throws Exception {
        DaQianUser user = new DaQianUser(act);
        user.logout();
        idle();
        assertEquals("161 登出成功", res.get(1));
        user.exit();
        // A SecurityManager that allows everything but exit turns System.exit into an exception,
        // so the exit code posted by exit() can be seen when the looper runs. It is removed in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            idle();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Exit also finishes the Activity.
        assertTrue(act.isFinishing());
    }

    @Test
    public void lifecycle() throws Exception {
        // Constructing the adapter records SDK_INIT, which the expected list puts right after the
        // two Application steps.
        new DaQianUser(act);
        FastMixSDK f = FastMixSDK.getInstance();
        f.onStart();
        f.onResume();
        f.onPause();
        f.onStop();
        f.onRestart();
        f.onDestroy();
        f.onNewIntent(new Intent());
        // Records follow the calls one to one, so reordering a call here means reordering its
        // label in the expected list.
        f.onActivityResult(1, 2, null);
        f.onConfigurationChanged(new Configuration());
        f.onBackPressed();
        f.onWindowFocusChanged(true);
        f.onRequestPermissionsResult(1, new String[0], new int[0]);
        List<String> r = records();
        assertEquals(java.util.Arrays.asList(SdkChecker.SDK_INIT, SdkChecker.SDK_ON_START, SdkChecker.SDK_ON_RESUME,
                SdkChecker.SDK_ON_PAUSE, SdkChecker.SDK_ON_STOP, SdkChecker.SDK_ON_RESTART, SdkChecker.SDK_ON_DESTORY,
                SdkChecker.SDK_ON_NEW_INTENT, SdkChecker.SDK_ON_ACTIVITY_RESULT, SdkChecker.SDK_ON_CONFIGURATION_CHANGED,
                SdkChecker.SDK_ON_BACK_PRESSED, SdkChecker.SDK_ON_WINDOW_FOCUS_CHANAGED,
                SdkChecker.SDK_ON_REQUEST_PERMISSIONS_RESULT), r.subList(2, r.size()));
    }
}
