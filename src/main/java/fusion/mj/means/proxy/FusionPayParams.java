/*
 * Holds the order data a game passes to FusionCommonSdk.FusionPay, which forwards it to the
 * monitor's recharge, and turns it into the key-value form the payment layer reads. Callers fill
 * it through setters and attach the order object with setNafOrder; verify can check required
 * fields and price consistency, and buildBundle copies every field plus the order's id and
 * signature into a Bundle. Two getters fill zero values with defaults and write them back, so what
 * verify and buildBundle see for those fields depends on whether the getters were called first.
 */
package fusion.mj.means.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import fusion.mj.communal.bean.IOrder;
import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.RegexUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 用于封装接入方支付过程中提交的游戏内所需要订购内容的相关参数
 */

public class FusionPayParams {
    /**
     * 商品ID
     */
    private String productId;
    /**
     * 商品名称
     */
    private String productName;
    /**
     * 商品描述
     */
    private String productDesc;
    /**
     * 购物车的商品的总价格
     */
    private int totalPrice;
    /**
     * 商品的单个价格
     */
    private int per_price;
    /**
     * 充值兑换比例
     */
    private int ratio;
    /**
     * 购买的数量
     */
    private int buyNum;
    /**
     * 游戏币的余额
     */
    private int remainCoinNum;
    /**
     * 区服编号
     */
    private String serverId;
    /**
     * 区服名称
     */
    private String serverName;
    /**
     * 用户角色编号
     */
    private String roleId;
    /**
     * 用户角色名称
     */
    private String roleName;
    /**
     * 用户角色等级
     */
    private int roleLevel;
    /**
     * 用户角色VIP等级
     */
    private String vip;
    /**
     * 扩展字段
     */
    private String extension;
    /**
     * 订单号
     */
    private String orderId;
    /**
     * 用户游戏帮派
     */
    private String partyName;
    /**
     * 时间戳
     */
    private long time;
    /**
     * 回调地址
     */
    private String callBackUrl;
    /**
     * H5支付链接
     */
    private String h5PayUrl;
    /**
     * 备注字段
     */
    private HashMap<String, String> spare;
    /**
     * 订单信息
     */
    private IOrder nafOrder;

    /**
     * Copies each field into a Bundle under its field name; buyNum and per_price are read
     * directly, so a zero stays zero here unless getBuyNum or getPer_price already replaced it.
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("productName", productName);
        bundle.putString("productDesc", productDesc);
        bundle.putInt("totalPrice", totalPrice);
        bundle.putInt("per_price", per_price);
        bundle.putInt("ratio", ratio);
        bundle.putInt("buyNum", buyNum);
        bundle.putInt("remainCoinNum", remainCoinNum);
        bundle.putString("serverId", serverId);
        bundle.putString("serverName", serverName);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putInt("roleLevel", roleLevel);
        bundle.putString("vip", vip);
        bundle.putString("extension", extension);
        bundle.putString("orderId", orderId);
        bundle.putString("partyName", partyName);
        bundle.putLong("time", time);
        bundle.putString("callBackUrl", callBackUrl);
        bundle.putString("h5PayUrl", h5PayUrl);

        // Writes the orderId key a second time, so the value from the IOrder replaces the one from
        // the field above; setNafOrder must have been called with a non-null order first, or this
        // call throws NullPointerException.
        bundle.putString("orderId", nafOrder.getOrder_id());
        // orderSign has no field of its own and comes only from the IOrder.
        bundle.putString("orderSign", nafOrder.getOrder_sign());

        // The map becomes one JSON object string, e.g. key a with value 1 gives {"a":"1"}; when
        // spare is null the key is left out instead of being stored as null.
        if (spare != null) {
            JSONObject jsonObject = new JSONObject(spare);
            bundle.putString("spare",jsonObject.toString());
        }
        return bundle;
    }

    public int getBuyNum() {
        // A zero count is defaulted to 1 and written back, so after one call verify and
        // buildBundle also see 1; a negative count is returned unchanged.
        if (buyNum == 0) {
            buyNum = 1;
        }
        return buyNum;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public IOrder getFusionOrder() {
        return nafOrder;
    }

    public String getH5PayUrl() {
        return h5PayUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPer_price() {
        // A zero unit price falls back to totalPrice and is stored, e.g. totalPrice 600 gives
        // per_price 600; if getBuyNum has also run, 600 equals 600 times 1 and verify's price
        // check passes.
        if (per_price == 0) {
            per_price = totalPrice;
        }
        return per_price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRatio() {
        return ratio;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public HashMap<String, String> getSpare() {
        return spare;
    }

    public long getTime() {
        return time;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public String getVip() {
        return vip;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setH5PayUrl(String h5PayUrl) {
        this.h5PayUrl = h5PayUrl;
    }

    public void setNafOrder(IOrder nafOrder) {
        this.nafOrder = nafOrder;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Accepts an int id and stores its decimal text, e.g. 1001 becomes "1001", so serverId stays a
     * String with either overload.
     */
    @Deprecated
    public void setServerId(int serverId) {
        this.serverId = String.valueOf(serverId);
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * Keeps the caller's map by reference, so later edits to that map change what buildBundle
     * serializes.
     */
    public void setSpare(HashMap<String, String> spare) {
        this.spare = spare;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Sets totalPrice, the value verify compares with per_price times buyNum.
     */
    public void setTotalPrice(int price) {
        this.totalPrice = price;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prints raw field values, not the getter defaults, and shows nafOrder through its own
        // toString.
        return "FusionPayParams{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", totalPrice=" + totalPrice +
                ", per_price=" + per_price +
                ", ratio=" + ratio +
                ", buyNum=" + buyNum +
                ", remainCoinNum=" + remainCoinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip='" + vip + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", time=" + time +
                ", callBackUrl='" + callBackUrl + '\'' +
                ", h5PayUrl='" + h5PayUrl + '\'' +
                ", spare=" + spare +
                ", nafOrder=" + nafOrder +
                '}';
    }

    /**
     * verify reads the fields, not the getters, so the zero defaults in getBuyNum and getPer_price
     * only count if those getters ran first. Every check runs even after one fails, so verifyLog
     * collects all problems at once and is logged before returning.
     */
    public boolean verify() {
        StringBuilder verifyLog = new StringBuilder("FusionPayParams verify:\n");
        boolean result = true;

        // Zero and negative counts both fail this check.
        if (buyNum <= 0) {
            verifyLog.append("buyNum 数据不能小于等于0").append('\n');
            result = false;
        }

        // An empty URL fails without reaching the regex; any non-empty value must also pass
        // RegexUtils.isURL.
        if (TextUtils.isEmpty(callBackUrl) || !RegexUtils.isURL(callBackUrl)) {
            verifyLog.append("callBackUrl 参数为空或者不是合法的url").append("\n");
            result = false;
        }

        if (TextUtils.isEmpty(orderId)) {
            verifyLog.append("orderId 参数为空").append("\n");
            result = false;
        }

        // Exact int equality, e.g. per_price 100 and buyNum 6 need totalPrice 600, so 599 fails;
        // the product is computed in int, so very large values wrap before the comparison.
        if (totalPrice != per_price * buyNum) {
            verifyLog.append("totalPrice 不等于 per_price 乘以 buyNum").append("\n");
            result = false;
        }

        if (TextUtils.isEmpty(productName)) {
            verifyLog.append("productName 参数为空").append("\n");
            result = false;
        }
        // find() matches any ASCII digit anywhere in the name, so 元宝 passes while 10元宝 or 元宝2
        // fail; an empty name skips this test since the check above already reported it.
        Pattern pattern = Pattern.compile("[0-9]+");
        if (!TextUtils.isEmpty(productName)) {
            Matcher matcher = pattern.matcher(productName);
            if (matcher.find()) {
                verifyLog.append("productName 参数非法，如:‘元宝’:合法,‘10元宝’:非法'").append("\n");
                result = false;
            }
        }

        if(TextUtils.isEmpty(roleId)) {
            verifyLog.append("roleId 参数为空").append("\n");
            result = false;
        }

        if(TextUtils.isEmpty(roleName)) {
            verifyLog.append("roleName 参数为空").append("\n");
            result = false;
        }

        // An empty serverId is only written to the log and leaves result unchanged; the message
        // shows null or the empty string as received.
        if(TextUtils.isEmpty(serverId)) {
            verifyLog.append(String.format(Locale.getDefault(), "serverId 参数为%s 检查该参数是否是正确的", serverId)).append("\n");
        }

        if(TextUtils.isEmpty(serverName)) {
            verifyLog.append("serverName 参数为空").append("\n");
            result = false;
        }

        // The log is written on success too, holding only the header line when nothing was
        // appended.
        FLogger.d(verifyLog.toString());
        return result;
    }
}
