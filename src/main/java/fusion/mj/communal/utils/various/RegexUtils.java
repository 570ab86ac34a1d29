/*
 * Checks a string against a loose http or https URL shape.
 */
package fusion.mj.communal.utils.various;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegexUtils {
    /**
     * http or https, a host, then an optional port and an optional path, query or fragment.
     */
    private static final Pattern URL = Pattern.compile("^https?://[\\w.-]+(:\\d+)?([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);

    public static boolean isURL(String url) {
        return !TextUtils.isEmpty(url) && URL.matcher(url).matches();
    }
}
