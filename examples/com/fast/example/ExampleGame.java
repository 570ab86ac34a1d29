/*
 * Runs one play session against the SDK as a JUnit test. Each step prints a marker line, makes one
 * call on the IUser or IPay interface, and then drains the main looper so that any callback lands
 * before the next step starts. The test only prints what happens and asserts nothing, so it passes
 * unless something throws.
 */
package com.fast.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fast.mixsdk.DaQianPay;
import com.fast.mixsdk.DaQianUser;
import com.fast.mixsdk.FastMixSDK;
import com.fast.mixsdk.interfaces.IPay;
import com.fast.mixsdk.interfaces.IUser;
import com.fast.mixsdk.model.pay.FastPayParams;
import com.fast.mixsdk.model.user.FastGameData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The shortest game that does the host's part, run under Robolectric: the app starts with the
 * manifest's FastApplication; the game's Activity hands itself and its result listener to
 * FastMixSDK; then, as the framework would, it creates DaQianUser (which inits the SDK) and
 * DaQianPay and calls login, submitGameData, pay and logout, printing every result code and the
 * pay callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /**
     * Registers with FastMixSDK in onCreate, so registration is already done when play builds
     * DaQianUser from this Activity.
     */
    public static class GameActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FastMixSDK.getInstance().init(this, new FastMixSDK.ResultListener() {
                @Override
                public void onResult(int code, String msg) {
                    // Every result code the SDK reports, from any step, is printed here with its
                    // message.
                    System.out.println("result " + code + ": " + msg);
                }
            });
        }
    }

    @Test
    public void play() throws Exception {
        // setup() takes the Activity through create, start and resume, so onCreate has already run
        // when get() returns it.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        System.out.println("-- init");
        IUser user = new DaQianUser(game);
        IPay pay = new DaQianPay();
        // Robolectric queues main-looper posts instead of running them; idle runs all queued work,
        // including anything the two constructors posted.
        idle();

        System.out.println("-- login");
        user.login();
        idle();

        System.out.println("-- submitGameData");
        FastGameData role = new FastGameData();
        role.setDataType(3);
        role.setServerId("1");
        role.setServerName("server 1");
        role.setRoleId("1001");
        role.setRoleName("hero");
        role.setRoleLevel("12");
        role.setProfessionId("2");
        role.setProfession("mage");
        role.setVipLevel("1");
        role.setPartyId("0");
        // Current time in milliseconds, passed as a string.
        role.setCreateRoleTime(String.valueOf(System.currentTimeMillis()));
        user.submitGameData(role);
        idle();

        System.out.println("-- pay");
        FastPayParams order = new FastPayParams();
        // The timestamp makes the order id differ on every run.
        order.setOrderID("order-" + System.currentTimeMillis());
        order.setProductId("gem60");
        order.setProductName("60 gems");
        order.setProductDesc("60 gems");
        order.setPrice(6);
        order.setBuyNum(1);
        order.setServerId("1");
        order.setServerName("server 1");
        order.setRoleId("1001");
        order.setRoleName("hero");
        order.setRoleLevel(12);
        order.setVip("1");
        order.setExtension(new JSONObject().put("notify_url", "http://game.example/pay/notify"));
        pay.pay(order);
        idle();
        // DaQianSdk's pay callbacks only log under its tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DaQianSDK")) {
            // Only log lines that begin with "onPay" are printed; the tag's other lines are
            // skipped.
            if (item.msg.startsWith("onPay")) {
                System.out.println("pay callback " + item.msg);
            }
        }

        System.out.println("-- logout");
        user.logout();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper so far, on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
