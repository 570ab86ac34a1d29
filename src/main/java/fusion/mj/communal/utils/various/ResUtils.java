/*
 * Needs FusionCommonSdk to return a context before the first lookup, and looks every name up anew
 * on each call.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;

import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * Finds the app's resources by name, in the app's own package, through the Application context
 * FusionCommonSdk keeps. An unknown name gives 0.
 */
public class ResUtils {
    private static volatile ResUtils instance;

    private ResUtils() {
    }

    public static ResUtils getInstance() {
        if (instance == null) {
            synchronized (ResUtils.class) {
                if (instance == null) {
                    instance = new ResUtils();
                }
            }
        }
        return instance;
    }

    private int getIdentifier(String name, String type) {
        Context context = FusionCommonSdk.getInstance().getContext();
        // The package is the app's own, so the SDK's layouts and ids must be merged into the app
        // under exactly these names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getIdResByName(String name) {
        return getIdentifier(name, "id");
    }

    public int getLayoutResByName(String name) {
        return getIdentifier(name, "layout");
    }
}
