/*
 * Looks up the device OAID on a background disk-IO thread and stores it in static fields, in
 * PhoneInfo and in shared preferences. getInstance must run first, because it sets the static
 * context that init, reflectOaidLib and setOaid all use. init checks support through DeviceID,
 * then registers DeviceIdentifier and reads the OAID from it. If that value is empty or the call
 * throws, reflectOaidLib runs MiitHelperManager instead. Both paths report through
 * managerAppIdsUpdater, which passes supported results on to setOaid.
 */
package fusion.mj.communal.utils.various;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.oaid.DeviceID;
import fusion.mj.communal.oaid.DeviceIdentifier;

import java.util.Locale;

public class OaidUtils {
    private static boolean isSupportOaid = false;
    private static Context context;
    private static volatile OaidUtils instance;
    private static String oaid;

    /**
     * Shared callback for both lookup paths; init calls it directly with the DeviceIdentifier
     * value as both oaid and aaid and a null vaid, so only a true isSupport result reaches
     * setOaid.
     */
    private MiitHelperManager.AppIdsUpdater managerAppIdsUpdater = new MiitHelperManager.AppIdsUpdater() {
        @Override
        public void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid) {
            if (isSupport) {
                Log.e("miit: ", String.format(Locale.getDefault(), "oaid:%s ", oaid));
                OaidUtils.setOaid(oaid);
            } else {
                Log.e("miit: ", "当前游戏找不到miit，或者当前手机不支持OAID");
            }
        }
    };

    /**
     * Every call overwrites the static context with an application context, even after the
     * instance exists; the volatile field plus the second null check inside the lock make sure
     * only one instance is built.
     */
    public static OaidUtils getInstance(Context context) {
        if(context instanceof Application){
            OaidUtils.context = context;
        }else {
            OaidUtils.context = context.getApplicationContext();
        }
        if (instance == null) {
            synchronized (OaidUtils.class) {
                if (instance == null) {
                    instance = new OaidUtils();
                }
            }
        }
        return instance;
    }

    public static String getOaid() {
        return oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    private void reflectOaidLib() {
        // Skips the fallback once an OAID is already stored.
        if (!TextUtils.isEmpty(oaid)) {
            return;
        }
        // Below API 29 no fallback lookup runs, so oaid stays null unless set elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThreadManager.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    new MiitHelperManager(managerAppIdsUpdater, getClass().getClassLoader()).getDeviceIds(context);
                }
            });
            Log.e("f_sdk", "当前版本为androidQ,oaid初始化");
        } else {
            Log.e("f_sdk", "当前版本不为androidQ,不加载oaid");
        }
    }

    public void init() {
        Log.e("f_sdk", "init: 加载oaid");
        ThreadManager.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                // When DeviceID reports no support, nothing else runs and the fallback is not
                // tried.
                if (DeviceID.supportedOAID(context)) {
                    try {
                        // A failed cast or registration lands in the catch below and takes the
                        // fallback path.
                        DeviceIdentifier.register((Application) context.getApplicationContext());
                        String infoId = DeviceIdentifier.getOAID(context);
                        Log.e("f_sdk", "getInfoId: "+infoId);
                        if(!TextUtils.isEmpty(infoId)){
                            managerAppIdsUpdater.onIdsAvalid(true,infoId,null,infoId);
                        }else {
                            reflectOaidLib();
                        }
                    } catch (Exception e) {
                        // Fall back to the MIIT helper
                        reflectOaidLib();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Marks support as true for any value passed, then writes through the static context, so
     * getInstance must have run; the preference write uses commit and finishes before this method
     * returns.
     */
    public static void setOaid(String oaid) {
        isSupportOaid = true;
        Log.e("miit: ", String.format(Locale.getDefault(), "oaid:%s ", oaid));
        OaidUtils.oaid = oaid;
        PhoneInfo.getInstance(context).setOAID(oaid);
        SharePreferencesUtil.setString(context, "oaid", oaid);
    }

    public void setIsSupportOaid(boolean isSupportOaid){
        OaidUtils.isSupportOaid = isSupportOaid;
    }
}
