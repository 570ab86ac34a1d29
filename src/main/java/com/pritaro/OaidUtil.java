/*
 * Passes a context, a log flag and the static mdidListener to MdidSdkHelper.InitSdk through
 * init25Sdk and returns that helper's result code. When the helper calls back, mdidListener wraps
 * the received supplier in a local IdSupplier, stores it in idSupplier and hands it to the AAA
 * listener if one is set, otherwise to the One listener. The instance getters read static fields
 * that the callback or the wrapper's getters fill in. InitEntry, InitCert and setGlobalTimeout
 * return fixed success values without doing any work.
 */
package com.pritaro;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * All state is static, so every instance and every InitSdk or OnInit call shares and overwrites
 * the same context, log flag and listeners. An init with a One listener drops an earlier AAA one.
 */
public class OaidUtil {

    /**
     * When this is null, init25Sdk skips MdidSdkHelper entirely and returns its initial code.
     */
    private static Context mContext;
    private static boolean isLog;
    private static IIdentifierListenerOne mIIdentifierListenerOne = null;
    private static IIdentifierListenerAAA mIIdentifierListenerAAA = null;
    /**
     * Set only after a non-null supplier arrives, whereas isSupported is set on every callback.
     */
    private static boolean isLimited;
    private static boolean isSupported;
    /**
     * These three stay null until something calls the matching getter on the wrapper stored in
     * idSupplier; the instance getters below only read them and do not trigger that.
     */
    private static String AAID;
    private static String OAID;
    private static String VAID;
    private static IdSupplier idSupplier;

    // 静态变量日志的标签
    public static String TAG = "OaidUtil";

    public static int SDK_VERSION_CODE = 20210301;
    public String sdk_date = "20200702";




    /**
     * Only Exception subclasses are caught and printed; errors thrown by System.loadLibrary reach
     * the caller.
     */
    public static void loadLibrary(String libName) {
        try {
            System.loadLibrary(libName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting an AAA listener leaves the One listener in place, but the AAA one is notified.
     */
    public int OnInit(Context context, IIdentifierListenerAAA iIdentifierListenerAAA) {
        mContext = context;
        isLog = true;
        mIIdentifierListenerAAA = iIdentifierListenerAAA;
        return init25Sdk();
    }

    public void UnInitSdk() {

    }

    public OaidUtil() {
    }

    public OaidUtil( String OAID, final String VAID, final String AAID, final boolean isSupported, final boolean isLimited) {

    }


    /**
     * Clearing the AAA listener is needed because OnSupport prefers it; a leftover AAA listener
     * from an earlier init would otherwise receive the result instead of this One listener.
     */
    public static int InitSdk(Context context,boolean log, IIdentifierListenerOne iIdentifierListenerOne) {
        mContext = context;
        isLog = log;
        mIIdentifierListenerOne = iIdentifierListenerOne;
        mIIdentifierListenerAAA = null;
        return init25Sdk();
    }

    /**
     * Forces logging on and leaves any earlier One listener set, though the AAA listener given
     * here takes priority at dispatch.
     */
    public int InitSdk(Context context,IIdentifierListenerAAA iIdentifierListenerAAA) {
        mContext = context;
        isLog = true;
        mIIdentifierListenerAAA = iIdentifierListenerAAA;
        return init25Sdk();
    }

    public OaidUtil(boolean z){

    }

    public static ReturnStatus InitEntry(Context context){
        return  ReturnStatus.RETURN_OK;
    }

    enum ReturnStatus {
        RETURN_OK,
        RETURN_ERR;

        ReturnStatus() {
        }
    }

    public static boolean InitCert(Context context, String path) {
        return true;
    }
    public static boolean _OuterIsOk = true;

    /**
     * Same as the instance AAA variant, except the caller chooses the log flag.
     */
    public static int InitSdk(Context context, boolean log, IIdentifierListenerAAA iIdentifierListenerAAA) {

        mContext = context;
        isLog = log;
        mIIdentifierListenerAAA = iIdentifierListenerAAA;
        return init25Sdk();
    }

    /**
     * Instance form of the static One-listener init with logging forced on; it likewise clears the
     * AAA listener.
     */
    public int OnInit(Context context, IIdentifierListenerOne iIdentifierListenerOne) {
        mContext = context;
        isLog = true;
        mIIdentifierListenerOne = iIdentifierListenerOne;
        mIIdentifierListenerAAA = null;
        return init25Sdk();
    }

    public static void logd(boolean z, String str) {
    }

    public static void loge(boolean z, Exception exc) {
    }

    public static boolean setGlobalTimeout(long j) {
        return true;
    }



    static  IIdentifierListener mdidListener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean supported, com.bun.miitmdid.interfaces.IdSupplier supplier) {
            // Stored before the null check, so even a callback without a supplier updates the flag
            // read by isSupported().
            OaidUtil.isSupported = supported;
            // A null supplier returns early, so idSupplier keeps any earlier value and no
            // listener is called.
            if (supplier == null) {
                Log.e("init25Sdk", "OnSupport: 空值");
                return;
            }
            Log.e(TAG, "OnSupport: AAID:" + supplier.getAAID());
            Log.e(TAG, "OnSupport: OAID:" + supplier.getOAID());
            Log.e(TAG, "OnSupport: VAID:" + supplier.getVAID());
            // 保存获取的oaid
            OaidUtil.idSupplier =new IdSupplier() {
                @Override
                public void doStart() {

                }

                @Override
                public void doStartInThreadPool(IIdentifierListenerOne iIdentifierListenerOne) {
                    // Delivers synchronously on the calling thread, and passes the idSupplier
                    // stored at the time of the call, which a later callback may have replaced
                    // with a new wrapper.
                    if (iIdentifierListenerOne != null&&OaidUtil.idSupplier!=null) {
                        iIdentifierListenerOne.onSupport(OaidUtil.idSupplier);
                    }
                }

                @Override
                public void doStartSync(IIdentifierListenerOne iIdentifierListenerOne) {
                    if (iIdentifierListenerOne != null&&OaidUtil.idSupplier!=null) {
                        iIdentifierListenerOne.onSupport(OaidUtil.idSupplier);
                    }
                }

                @Override
                public String getAAID() {
                    AAID = supplier.getAAID();
                    return supplier.getAAID();
                }

                @Override
                public String getOAID() {
                    OAID = supplier.getOAID();
                    return supplier.getOAID();
                }

                @Override
                public String getVAID() {
                    VAID = supplier.getVAID();
                    return supplier.getVAID();
                }

                @Override
                public String getVivoAppID() {
                    return null;
                }

                @Override
                public boolean isLimited() {
                    return supplier.isLimited();
                }

                @Override
                public boolean isSupported() {
                    return supplier.isSupported();
                }

                @Override
                public boolean isSync() {
                    return false;
                }

                @Override
                public void shutDown() {

                }

                @Override
                public void startAction(IIdentifierListenerOne iIdentifierListenerOne) {

                    if (iIdentifierListenerOne != null&&OaidUtil.idSupplier!=null) {
                        iIdentifierListenerOne.onSupport(OaidUtil.idSupplier);
                    }
                }
            };
            OaidUtil.isLimited = supplier.isLimited();

            // Exactly one listener is notified: the AAA listener when set, otherwise the One
            // listener. If neither is set, the result is only stored.
            if (mIIdentifierListenerAAA != null) {
                Log.e(TAG, "OnSupport: mIIdentifierListenerAAA");
                mIIdentifierListenerAAA.OnSupport(supported, OaidUtil.idSupplier);
            } else if (mIIdentifierListenerOne != null) {
                Log.e(TAG, "OnSupport: mIIdentifierListenerOne");
                mIIdentifierListenerOne.onSupport(OaidUtil.idSupplier);
            }

        }
    };

    private static int init25Sdk() {
        // Stays the return value both when the context is null and when InitSdk throws; otherwise
        // the helper's own return code replaces it.
        int ret = 1008615;
        try {
            if (null == mContext || null == mdidListener) {
                Log.e(TAG, "init25Sdk: 传入的mContext或mdidListener参数为空");
                ret = 1008615;
            } else
                ret = MdidSdkHelper.InitSdk(mContext, isLog, mdidListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        return ret;
    }

    public void OnSupport(boolean supported, com.bun.miitmdid.interfaces.IdSupplier exIdSupplier) {

    }

    /**
     * Reads the shared static flag, so every instance reports the result of the latest callback.
     */
    public boolean isSupported() {
        return isSupported;
    }

    public String getAAID() {
        return AAID;
    }

    public String getVAID() {
        return VAID;
    }

    public String getOAID() {
        return OAID;
    }

    public boolean isLimited() {
        return isLimited;
    }


}
