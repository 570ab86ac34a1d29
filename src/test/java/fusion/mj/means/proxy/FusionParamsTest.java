/*
 * Tests FusionPayParams.verify on one valid order with one field changed at a time, how
 * buildBundle fills the pay and role Bundles, and the short JSON form of FusionUserExtraData.
 */
package fusion.mj.means.proxy;

import static org.junit.Assert.*;

import android.os.Bundle;

import fusion.mj.communal.bean.IOrder;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FusionParamsTest {

    /**
     * A consistent order: 2 items at 600 each make the total 1200.
     */
    static FusionPayParams valid() {
        FusionPayParams p = new FusionPayParams();
        p.setBuyNum(2);
        p.setPer_price(600);
        p.setTotalPrice(1200);
        p.setCallBackUrl("https://game.example:8443/pay/notify?a=1");
        p.setOrderId("o1");
        p.setProductName("元宝");
        p.setRoleId("r1");
        p.setRoleName("Ann");
        p.setServerName("S1");
        return p;
    }

    @Test
    public void payVerify() {
        assertTrue(valid().verify());
        FusionPayParams p = valid();
        p.setServerId("");
        // An empty server id still passes verification.
        assertTrue(p.verify());
        String[] bad = {"buy", "url", "ftp", "order", "total", "digit", "role", "server"};
        // Each case starts from valid(), so the one changed field alone must make verification
        // fail.
        for (String b : bad) {
            p = valid();
            switch (b) {
                // The total is also set to 0 so that it still equals 0 × 600, which leaves the buy
                // count of 0 as the only problem.
                case "buy": p.setBuyNum(0); p.setTotalPrice(0); break;
                case "url": p.setCallBackUrl("not a url"); break;
                case "ftp": p.setCallBackUrl("ftp://game.example/n"); break;
                case "order": p.setOrderId(""); break;
                // 1000 does not equal 2 × 600.
                case "total": p.setTotalPrice(1000); break;
                // A product name that contains digits fails.
                case "digit": p.setProductName("10元宝"); break;
                case "role": p.setRoleName(null); break;
                default: p.setServerName("");
            }
            assertFalse(b, p.verify());
        }
        p = new FusionPayParams();
        // Only the total is set: the buy count defaults to 1 and the unit price reads 600, the
        // total for one item.
        p.setTotalPrice(600);
        assertEquals(1, p.getBuyNum());
        assertEquals(600, p.getPer_price());
    }

    @Test
    public void payBundle() {
        FusionPayParams p = valid();
        try {
            // buildBundle needs the server order set through setNafOrder; without it, buildBundle
            // throws NullPointerException.
            p.buildBundle();
            fail();
        } catch (NullPointerException expected) {
        }
        p.setNafOrder(new IOrder() {
            public String getOrder_id() { return "srv-1"; }
            public String getOrder_sign() { return "sig"; }
        });
        Bundle b = p.buildBundle();
        // orderId comes from the server order, not from the game's "o1".
        assertEquals("srv-1", b.getString("orderId"));
        assertEquals("sig", b.getString("orderSign"));
        assertEquals(1200, b.getInt("totalPrice"));
        assertFalse(b.containsKey("spare"));
        HashMap<String, String> spare = new HashMap<>();
        spare.put("k", "v");
        p.setSpare(spare);
        // spare is added only once it is set, as a JSON object string.
        assertEquals("{\"k\":\"v\"}", p.buildBundle().getString("spare"));
    }

    @Test
    public void roleBundleAndJson() throws Exception {
        FusionUserExtraData d = new FusionUserExtraData();
        d.setDataType(FusionUserExtraData.TYPE_LEVEL_UP);
        d.setServerId("1");
        d.setRoleId("r1");
        d.setRoleLevel(12);
        Bundle b = d.buildBundle();
        // TYPE_LEVEL_UP appears as 4 in the Bundle.
        assertEquals(4, b.getInt("dataType"));
        // An unset profession, gender and balance get the defaults "无", "男" and "0"; the key
        // "banlance" is spelled as the Bundle has it.
        assertEquals("无", b.getString("profession"));
        assertEquals("男", b.getString("roleGender"));
        assertEquals("0", b.getString("banlance"));
        assertEquals(1, b.getInt("task_status"));
        // An unset serverName is still put into the Bundle, with a null value.
        assertTrue(b.containsKey("serverName") && b.getString("serverName") == null);
        assertFalse(b.containsKey("spare"));
        JSONObject j = new JSONObject(d.buildJsonStr());
        // The JSON form has only three keys, two of which are checked here.
        assertEquals(3, j.length());
        assertEquals(12, j.getInt("roleLevel"));
        assertEquals("r1", j.getString("roleId"));
    }
}
