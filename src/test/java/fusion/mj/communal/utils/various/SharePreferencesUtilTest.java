/*
 * Checks SharePreferencesUtil's defaults for absent keys, and that int, long and string values
 * written through it read back unchanged.
 */
package fusion.mj.communal.utils.various;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferencesUtilTest {
    @Test
    public void defaultsAndRoundTrips() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(0, SharePreferencesUtil.getInt(c, "i"));
        assertEquals(0L, SharePreferencesUtil.getLong(c, "l"));
        // A missing string reads as "", not null.
        assertEquals("", SharePreferencesUtil.getString(c, "s"));
        SharePreferencesUtil.setInt(c, "i", 7);
        // 1L << 40 is 1099511627776, which is beyond int range, so reading it back shows the full
        // long is stored.
        SharePreferencesUtil.setLong(c, "l", 1L << 40);
        assertTrue(SharePreferencesUtil.setString(c, "s", "v"));
        SharePreferencesUtil.applyToSetString(c, "a", "w");
        assertEquals(7, SharePreferencesUtil.getInt(c, "i"));
        assertEquals(1L << 40, SharePreferencesUtil.getLong(c, "l"));
        assertEquals("v", SharePreferencesUtil.getString(c, "s"));
        // Read straight from the "bqi_user_shell" file, so applyToSetString must write to that
        // file.
        assertEquals("w", c.getSharedPreferences("bqi_user_shell", Context.MODE_PRIVATE).getString("a", null));
    }
}
