/*
 * Static wrappers that read and write values in one private shared-preferences file, named by
 * USER_INFO, which every method opens again on each call. The getters return 0 or an empty string
 * for a missing key, so a missing key cannot be told apart from a stored zero or empty value. The
 * int, long and string setters use commit, which writes on the calling thread. applyToSetString
 * uses apply instead, which returns at once and gives no result.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtil {
    private static final String USER_INFO = "bqi_user_shell";
    public static final String UUID = "UUID";

    public static int getInt(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static long getLong(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static String getString(Context ctx, String key) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setInt(Context ctx, String key, int value) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setLong(Context ctx, String key, long value) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Returns commit's result, so callers can see whether the write reached storage; OaidUtils
     * stores the OAID under the key "oaid" here.
     */
    public static boolean setString(Context ctx, String key, String value) {
        SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }
    /**
     * apply queues the disk write, so unlike setString this method reports no success or failure.
     */
    public static void applyToSetString(Context ctx, String key, String value){
        SharedPreferences sp = ctx.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
