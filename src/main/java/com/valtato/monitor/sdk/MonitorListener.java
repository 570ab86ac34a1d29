/*
 * Declares callbacks for app lifecycle, login, registration, payment, order and role events, plus
 * helpers that read values from the application's manifest meta-data. Role events go through
 * collectLeval, whose type argument is meant to carry one of the TYPE_ codes 1 to 8.
 */
package com.valtato.monitor.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Base for collectors of login, payment and role events. The abstract callbacks are
 * package-private, so a concrete subclass must live in com.valtato.monitor.sdk to implement them.
 */
public abstract class MonitorListener {

    /**
     * 角色 服务器id
     */
    public static final int TYPE_SELECT_SERVER = 1;
    /**
     * 角色 创建角色
     */
    public static final int TYPE_CREATE_ROLE = 2;
    /**
     * 角色 进入游戏
     */
    public static final int TYPE_ENTER_GAME = 3;
    /**
     * 角色 升级
     */
    public static final int TYPE_LEVEL_UP = 4;
    /**
     * 角色 退出游戏
     */
    public static final int TYPE_EXIT_GAME = 5;
    /**
     * 角色 任务
     */
    public static final int TYPE_TASK = 6;
    /**
     * 角色 等级称号
     */
    public static final int TYPE_HONOR = 7;
    /**
     * 角色 vip等级
     */
    public static final int TYPE_VIP_UP = 8;

    abstract void collectLogin(String userId, String accessToken);

    abstract void collectRegister(String userId, String accessToken);

    abstract void onLaunchApp(Context context);

    abstract void onExit(Context context);

    abstract void onResume(Context context);

    abstract void onPause(Context context);

    /**
     * 初始化sdk
     *
     * @param context  上下文
     * @param appId    appId
     * @param gameId   gameId
     * @param gameName gameName
     */
    abstract void initMonitor(Context context, String appId, String gameId, String gameName);

    abstract void collectPay(Context context, String orderId, String goodsId,
                                    String goodsName, int count, String productId,
                                    String productName, String extraData,
                                    float money, boolean isSandBox);

    abstract void collectOrderId(Context context, String orderId, String thirdOrderId, String extraData,
                                        float money);

    /**
     * Nothing here checks that type is one of the TYPE_ constants, so range checks belong to the
     * implementation.
     */
    abstract void collectLeval(Context context, int type, String serverId, String serverName,
                                      String roleId, String roleName, String extraData, int roleLevel, long roleCreateTime);

    private String pantId = "";


    /**
     * Returns "" only when the package lookup fails. A key that is absent or holds a non-string
     * value gives null. If the application declares no meta-data at all, metaData is null and the
     * chained call throws an uncaught NullPointerException.
     */
    protected String getMetaString(Context context, String key) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Falls back to 0 both when the key is missing or not an int and when the package lookup
     * fails, so callers cannot tell a stored 0 from an absent value.
     */
    protected int getMetaInt(Context context, String key) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getInt(key, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }


}
