/*
 * Works only through reflection: it loads OaidUtil and two interfaces by name, builds a dynamic
 * proxy standing in for the listener, and calls the static InitSdk with the context, the log
 * switch and that proxy. Ids arrive later, when the library calls onSupport on the proxy; the
 * updater hears at once, from this method, when a class or method is missing or InitSdk fails.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;

import fusion.mj.communal.ReleaseSwitch;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Asks the phone's identifier SDK for its ids through com.pritaro.OaidUtil, found with the given
 * class loader, so a game without that library only hears "unsupported".
 */
public class MiitHelperManager {
    private final AppIdsUpdater appIdsUpdater;
    private final ClassLoader classLoader;

    public MiitHelperManager(AppIdsUpdater appIdsUpdater, ClassLoader classLoader) {
        this.appIdsUpdater = appIdsUpdater;
        this.classLoader = classLoader;
    }

    /**
     * The ids reach the updater through OaidUtil's listener. Without the library, or when the SDK
     * answers with a code other than 0, the updater hears unsupported with no ids.
     */
    public void getDeviceIds(Context context) {
        int code;
        try {
            Class<?> oaidUtil = classLoader.loadClass("com.pritaro.OaidUtil");
            Class<?> listenerType = classLoader.loadClass("com.pritaro.IIdentifierListenerOne");
            final Class<?> supplierType = classLoader.loadClass("com.pritaro.IdSupplier");
            // The proxy answers every method of the listener interface; only onSupport does
            // anything, and all others return null.
            Object listener = Proxy.newProxyInstance(classLoader, new Class<?>[]{listenerType}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                    if ("onSupport".equals(method.getName())) {
                        Object supplier = args[0];
                        // The supplier's four getters are also called by name, so IdSupplier must
                        // keep these names; isSupported's result is cast to Boolean.
                        appIdsUpdater.onIdsAvalid((Boolean) supplierType.getMethod("isSupported").invoke(supplier),
                                (String) supplierType.getMethod("getOAID").invoke(supplier),
                                (String) supplierType.getMethod("getVAID").invoke(supplier),
                                (String) supplierType.getMethod("getAAID").invoke(supplier));
                    }
                    return null;
                }
            });
            // InitSdk is looked up with exactly these parameter types; a changed signature throws
            // and is treated as code -1.
            code = (Integer) oaidUtil.getMethod("InitSdk", Context.class, boolean.class, listenerType)
                    .invoke(null, context, ReleaseSwitch.SHOW_LOG, listener);
        } catch (Exception e) {
            FLogger.Ex("MiitHelperManager", e);
            // -1 stands for any failure here, so a missing library and a failing call end the same
            // way.
            code = -1;
        }
        FLogger.d("MiitHelperManager", "InitSdk code: " + code);
        if (code != 0) {
            appIdsUpdater.onIdsAvalid(false, null, null, null);
        }
    }

    public interface AppIdsUpdater {
        void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid);
    }
}
