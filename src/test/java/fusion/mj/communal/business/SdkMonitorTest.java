/*
 * Walks SdkMonitor.recharge through its refusal rules in order, using a recording listener. Init
 * before the Application attach fails. recharge then refuses when there is no usable role data,
 * when the role differs from the last submission, when the order id is missing, and when the
 * callback URL is missing. Past those rules the module's paid flag decides the outcome, and a call
 * too close to the previous one gets no answer.
 */
package fusion.mj.communal.business;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import fusion.mj.communal.utils.various.CommonUtil;
import fusion.mj.means.callback.FusionsdkListener;
import fusion.mj.means.proxy.FusionPayParams;
import fusion.mj.means.proxy.FusionUserExtraData;
import fusion.sdk.channel.ch.ChannelModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkMonitorTest {
    final List<String> got = new ArrayList<>();
    /**
     * Records only init failures and pay outcomes, each with a prefix so last() can tell them
     * apart.
     */
    final FusionsdkListener rec = new FusionsdkListener() {
        public void initFailed(String d) { got.add("initFailed " + d); }
        public void initSuc(String d) { }
        public void onExit() { }
        public void onLoginFailed(String d) { }
        public void onLoginSuc(String d) { }
        public void onLogout(boolean b) { }
        public void onResult(int c, String m) { }
        public void onPayFail(String d) { got.add("fail " + d); }
        public void onPaySuc(String d) { got.add("suc " + d); }
    };

    @After
    public void unpaid() {
        ChannelModule.setPaid(false);
    }

    static FusionUserExtraData role(int type, String server, String roleId) {
        FusionUserExtraData d = new FusionUserExtraData();
        d.setDataType(type);
        d.setServerId(server);
        d.setServerName("S1");
        d.setRoleId(roleId);
        d.setRoleName("Ann");
        return d;
    }

    static FusionPayParams pay(String roleId, String order, String url) {
        FusionPayParams p = new FusionPayParams();
        p.setServerId("1");
        p.setServerName("S1");
        p.setRoleId(roleId);
        p.setRoleName("Ann");
        p.setOrderId(order);
        p.setCallBackUrl(url);
        return p;
    }

    String last() {
        return got.get(got.size() - 1);
    }

    @Test
    public void rechargeRules() {
        Application app = RuntimeEnvironment.getApplication();
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMonitor m = new SdkMonitor();
        m.init(act, rec);
        // Before the Application attach, init cannot reach a channel module and reports
        // initFailed.
        assertEquals("initFailed 拉起 渠道sdk失败", last());
        m.onApplicationAttachBaseContextInApplication(app, app.getBaseContext());
        m.init(act, rec);
        FusionPayParams ok = pay("r1", "o1", "http://game.example/n");
        m.recharge(act, ok);
        assertEquals("fail 没有游戏数据上报，无法拉起支付", last());
        // Neither a type-9 record nor a submission with an empty server id counts as role data, so
        // recharge still refuses.
        m.submitData(act, role(9, "1", "r1"));
        m.submitData(act, role(3, "", "r1"));
        m.recharge(act, ok);
        assertEquals("fail 没有游戏数据上报，无法拉起支付", last());
        m.submitData(act, role(3, "1", "r1"));
        m.submitData(act, role(9, "1", "r2"));
        // The type-9 record for r2 did not replace r1's, so paying as r2 is refused as a mismatch.
        m.recharge(act, pay("r2", "o1", "http://game.example/n"));
        assertEquals("fail 角色ID、名字、区服、区id与上传角色信息不一致，无法拉起支付", last());
        // With the role matching, an empty order id and then an empty callback URL are each
        // refused with their own message.
        m.recharge(act, pay("r1", "", "http://game.example/n"));
        assertEquals("fail 没有设置支付订单ID", last());
        m.recharge(act, pay("r1", "o1", ""));
        assertEquals("fail 没有设置支付回调", last());
        // After this guard call and 1 second of clock time, the recharge passes every rule, and
        // the unpaid module answers with JSON that mentions unpaid.
        CommonUtil.isFastDoubleShake();
        SystemClock.sleep(1000);
        m.recharge(act, ok);
        assertTrue(last(), last().startsWith("fail {") && last().contains("unpaid"));
        int n = got.size();
        ChannelModule.setPaid(true);
        m.recharge(act, ok);
        // An immediate second recharge gets no answer even though the module is now paid; one
        // second later it succeeds.
        assertEquals(n, got.size());
        SystemClock.sleep(1000);
        m.recharge(act, ok);
        assertTrue(last(), last().startsWith("suc {"));
    }
}
