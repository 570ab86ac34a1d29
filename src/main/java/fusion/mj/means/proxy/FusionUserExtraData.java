/*
 * Carries a snapshot of the player's role for FusionCommonSdk.FusionSubmitData, which hands it to
 * the monitor's submitData. dataType names the game event being reported, using the TYPE_
 * constants 1 to 9 or 10001, though nothing here checks the value. Callers fill fields through
 * setters, or directly for the public task and honor fields; buildBundle exports all of them,
 * while buildJsonStr exports only server and role identity plus level. Six string fields start
 * with defaults (无, 男 or 0), so unset ones arrive as those strings, while other unset strings are
 * null and unset ints are 0.
 */
package fusion.mj.means.proxy;

import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于提交游戏内角色数据
 */

public class FusionUserExtraData {
    /**
     * 选择区服
     */
    public static final int TYPE_SELECT_SERVER = 1;
    /**
     * 创建角色
     */
    public static final int TYPE_CREATE_ROLE = 2;
    /**
     * 进入游戏
     */
    public static final int TYPE_ENTER_GAME = 3;
    /**
     * 等级提升
     */
    public static final int TYPE_LEVEL_UP = 4;

    /**
     * 退出游戏
     */
    public static final int TYPE_EXIT_GAME = 5;

    /**
     * 任务
     */
    public static final int TYPE_TASK = 6;

    /**
     * 成就
     */
    public static final int TYPE_HONOR = 7;

    /**
     * VIP 等级提升
     */
    public static final int TYPE_VIP_UP = 8;

    /**
     * 第三方行为触发
     */
    public static final int TYPE_THIRD_ACTION = 9;

    /**
     * 新手教程完成
     */
    public static final int TYPE_TUTORIAL_FINISH = 10001;

    /**
     * 系统方数据类型
     */
    private int dataType;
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
     * 用户角色职业ID
     */
    private int professionId;
    /**
     * 用户角色的的职业名称
     */
    private String profession = "无";
    /**
     * 用户角色的性别(男,女)
     */
    private String roleGender = "男";
    /**
     * 用户角色的战力
     */
    private int power;
    /**
     * 用户角色的VIP等级
     */
    private int vip;
    /**
     * 用户玩家充值累计金额
     */
    private int payTotal;
    /**
     * 用户角色所剩下的货币
     */
    private int remainCoinNum;
    /**
     * 用户游戏币/余额
     */
    private String banlance = "0";
    /**
     * 用户游戏帮派id
     */
    private int partyId;
    /**
     * 用户游戏帮派
     */
    private String partyName = "无";
    /**
     * 用户游戏帮派职位id
     */
    private int partyRoleId;
    /**
     * 用户游戏帮派职位
     */
    private String partyRoleName = "无";
    /**
     * 用户游戏朋友关系列表
     */
    private String friendShip = "无";
    /**
     * 角色创建时间
     */
    private int roleCreateTime;
    /**
     * 角色等级提升时间
     */
    private int roleLevelUpTime;
    /**
     * 任务id
     */
    public int task_id;
    /**
     * 任务名称
     */
    public String task_name;
    /**
     * 任务状态，默认为 1
     */
    public int task_status = 1;
    /**
     * 成就id
     */
    public int honor_id;
    /**
     * 成就名称
     */
    public String honor_name;
    /**
     * 备注字段
     */
    private HashMap<String, String> spare;

    /**
     * Keys are the literal strings written here, matching the field names; renaming a field leaves
     * its key unchanged unless the literal is edited too.
     */
    public Bundle buildBundle() {
        Bundle bundle = new Bundle();
        // dataType is 0 when setDataType was never called, a value none of the TYPE_ constants
        // use.
        bundle.putInt("dataType", dataType);
        // serverId, serverName, roleId, roleName, task_name and honor_name go in as null when
        // unset, whereas profession, roleGender, banlance, partyName, partyRoleName and friendShip
        // carry their field defaults.
        bundle.putString("serverId", serverId);
        bundle.putString("serverName", serverName);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        bundle.putInt("roleLevel", roleLevel);
        bundle.putInt("professionId", professionId);
        bundle.putString("profession", profession);
        bundle.putString("roleGender", roleGender);
        bundle.putInt("power", power);
        bundle.putInt("vip", vip);
        bundle.putInt("payTotal", payTotal);
        bundle.putInt("remainCoinNum", remainCoinNum);
        bundle.putString("banlance", banlance);
        bundle.putInt("partyId", partyId);
        bundle.putString("partyName", partyName);
        bundle.putInt("partyRoleId", partyRoleId);
        bundle.putString("partyRoleName", partyRoleName);
        bundle.putString("friendShip", friendShip);
        bundle.putInt("roleCreateTime", roleCreateTime);
        bundle.putInt("roleLevelUpTime", roleLevelUpTime);
        bundle.putInt("task_id", task_id);
        bundle.putString("task_name", task_name);
        // task_status is 1 unless changed, while the task and honor ids default to 0.
        bundle.putInt("task_status", task_status);
        bundle.putInt("honor_id", honor_id);
        bundle.putString("honor_name", honor_name);

        // spare travels as one JSON object string rather than a nested Bundle, and the key is
        // missing entirely when spare is null.
        if (spare != null) {
            JSONObject jsonObject = new JSONObject(spare);
            bundle.putString("spare", jsonObject.toString());
        }
        return bundle;
    }

    /**
     * Builds a reduced JSON of five values; org.json's put removes a key whose value is null, so
     * an unset serverId, serverName, roleId or roleName is left out rather than written as null.
     * Example: with only roleId r1 and roleLevel 5 set, the string holds just those two keys,
     * roleLevel as the number 5.
     */
    public String buildJsonStr() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("serverId", serverId);
        jsonObject.put("serverName", serverName);
        jsonObject.put("roleId", roleId);
        jsonObject.put("roleName", roleName);
        jsonObject.put("roleLevel", roleLevel);
        return jsonObject.toString();
    }

    public String getBanlance() {
        return banlance;
    }

    public int getDataType() {
        return dataType;
    }

    public String getFriendShip() {
        return friendShip;
    }

    public int getHonor_id() {
        return honor_id;
    }

    public String getHonor_name() {
        return honor_name;
    }

    public int getPartyId() {
        return partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public int getPartyRoleId() {
        return partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public int getPayTotal() {
        return payTotal;
    }

    public int getPower() {
        return power;
    }

    public String getProfession() {
        return profession;
    }

    public int getProfessionId() {
        return professionId;
    }

    public int getRemainCoinNum() {
        return remainCoinNum;
    }

    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public int getRoleLevelUpTime() {
        return roleLevelUpTime;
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

    /**
     * Returns the stored map itself, so a caller's edits to it show up in later buildBundle calls.
     */
    public HashMap<String, String> getSpare() {
        return spare;
    }

    public int getTask_id() {
        return task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public int getTask_status() {
        return task_status;
    }

    public int getVip() {
        return vip;
    }

    public void setBanlance(String banlance) {
        this.banlance = banlance;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setFriendShip(String friendShip) {
        this.friendShip = friendShip;
    }

    public void setHonor_id(int honor_id) {
        this.honor_id = honor_id;
    }

    public void setHonor_name(String honor_name) {
        this.honor_name = honor_name;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(int partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPayTotal(int payTotal) {
        this.payTotal = payTotal;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(int roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Accepts an int id and stores its decimal text, e.g. 7 becomes "7", so serverId stays a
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

    /**
     * The task and honor fields are also public, so direct writes skip these setters; the getters
     * and buildBundle read the same fields either way.
     */
    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public void setTask_status(int task_status) {
        this.task_status = task_status;
    }

    /**
     * vip here is an int level, while FusionPayParams keeps vip as a String.
     */
    public void setVip(int vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        // Prefixes the output with UserExtraData and prints every field, spare through the map's
        // own toString.
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", roleGender='" + roleGender + '\'' +
                ", power=" + power +
                ", vip=" + vip +
                ", payTotal=" + payTotal +
                ", remainCoinNum=" + remainCoinNum +
                ", banlance='" + banlance + '\'' +
                ", partyId=" + partyId +
                ", partyName='" + partyName + '\'' +
                ", partyRoleId=" + partyRoleId +
                ", partyRoleName='" + partyRoleName + '\'' +
                ", friendShip='" + friendShip + '\'' +
                ", roleCreateTime=" + roleCreateTime +
                ", roleLevelUpTime=" + roleLevelUpTime +
                ", task_id=" + task_id +
                ", task_name='" + task_name + '\'' +
                ", task_status=" + task_status +
                ", honor_id=" + honor_id +
                ", honor_name='" + honor_name + '\'' +
                ", spare=" + spare +
                '}';
    }
}
