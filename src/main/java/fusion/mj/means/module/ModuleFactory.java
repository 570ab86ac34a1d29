/*
 * Lazily creates a single channel module from a class name in the manifest and hands that same
 * object to every caller. getInstance uses double-checked locking on a volatile field.
 * getChannelModule is synchronized, so two threads cannot both run the reflection and end up
 * holding different modules.
 */
package fusion.mj.means.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fusion.mj.communal.utils.various.ManifestUtil;
import fusion.mj.means.proxy.FusionCommonSdk;

/**
 * Creates the channel module named by the manifest meta-data "<key>_module" and keeps it, so every
 * caller gets the same instance.
 */
public class ModuleFactory {
    private static final String TAG = "f_sdk";
    private static volatile ModuleFactory instance;

    private CommonInterface channelModule;

    private ModuleFactory() {
    }

    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                if (instance == null) {
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Null, with a log line, when the meta-data is absent or the class cannot be created; a later
     * call tries again.
     */
    public synchronized CommonInterface getChannelModule(Context context) {
        // Once created, the module is kept for the life of the process, and the context passed to
        // later calls is ignored.
        if (channelModule != null) {
            return channelModule;
        }
        String className = ManifestUtil.getMetaString(context, FusionCommonSdk.getKey() + "_module");
        if (TextUtils.isEmpty(className)) {
            Log.e(TAG, "ModuleFactory: no " + FusionCommonSdk.getKey() + "_module in the manifest");
            return null;
        }
        try {
            // A class that is missing, is not a CommonInterface, or fails to construct is logged,
            // and channelModule stays null.
            channelModule = (CommonInterface) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e(TAG, "ModuleFactory: cannot create " + className, e);
        }
        return channelModule;
    }
}
