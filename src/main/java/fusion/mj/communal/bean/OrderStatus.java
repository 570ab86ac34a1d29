/*
 * Turns an order-query reply into a paid flag and a message.
 */
package fusion.mj.communal.bean;

import org.json.JSONObject;

/**
 * 订单查询结果，由订单查询接口的应答 JSON 解析而来：
 * {"status":1,"msg":"..."}，status 为 1 表示已支付，其它值表示未支付
 */
public class OrderStatus {

    private boolean stauts;
    private String  msg;

    public OrderStatus(JSONObject json) {
        // optInt yields 0 when status is missing or not numeric, so such replies count as unpaid;
        // a string "1" is coerced to 1 and counts as paid.
        stauts = json.optInt("status") == 1;
        // optString yields "" when msg is missing.
        msg = json.optString("msg");
    }

    public boolean isStauts() {
        return stauts;
    }

    @Override
    public String toString() {
        return "OrderStatus{stauts=" + stauts + ", msg='" + msg + "'}";
    }
}
