/*
 * Both readers share one lookup of the application's meta-data Bundle and fall back when it is
 * absent: the given default for booleans, null for strings.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data.
 */
public class ManifestUtil {

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean getMetaBoolean(Context context, String key, boolean defValue) {
        Bundle bundle = metaData(context);
        return bundle == null ? defValue : bundle.getBoolean(key, defValue);
    }

    public static String getMetaString(Context context, String key) {
        Bundle bundle = metaData(context);
        Object value = bundle == null ? null : bundle.get(key);
        // bundle.get takes any type, so a number in the manifest comes back as its text, e.g. 123
        // as "123".
        return value == null ? null : String.valueOf(value);
    }
}
