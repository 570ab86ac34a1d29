/*
 * Tests FusionCommonSdk's rules for showing ads, how getUtma builds and keeps a user id, and the
 * calls it passes on to the channel module from ModuleFactory. The utma test writes a minimal APK
 * whose signing block carries channel JSON, points the app's sourceDir at it and reloads
 * WalleChannelCache, then restores both afterwards.
 */
package fusion.mj.means.proxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import fusion.mj.communal.utils.various.SharePreferencesUtil;
import fusion.mj.communal.walle.WalleChannelCache;
import fusion.mj.means.module.ModuleFactory;
import fusion.sdk.channel.ch.ChannelModule;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FusionCommonSdkTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    final FusionCommonSdk sdk = FusionCommonSdk.getInstance();

    @Test
    public void showAdRules() {
        List<String> ad = new ArrayList<>();
        FusionCommonSdk.FusionAdListener l = new FusionCommonSdk.FusionAdListener() {
            public void onPlaySuc(String k) { ad.add(k); }
            public void onPlayFail(String m) { ad.add("fail " + m); }
        };
        sdk.FusionShowAd(act, 0, "u", l);
        sdk.FusionShowAd(act, 6, "u", l);
        sdk.FusionShowAd(act, FusionCommonSdk.TYPE_AD_REWARDED, "", l);
        sdk.FusionShowAd(null, 1, "u", l);
        sdk.FusionShowAd(act, 1, "u", null);
        // Types 0 and 6, a rewarded ad without a URL, a null Activity and a null listener all end
        // without any callback.
        assertTrue(ad.isEmpty());
        sdk.FusionShowAd(act, FusionCommonSdk.TYPE_AD_REWARDED, "http://game.example/r", l);
        sdk.FusionShowAd(act, FusionCommonSdk.TYPE_AD_INSERT, null, l);
        // Both calls report success with the same text, so an insert ad needs no URL.
        assertEquals("[播放成功, 播放成功]", ad.toString());
    }

    /** An APK holding only a signing block with the channel pair, then the end record. */
    static byte[] apk(String json) throws Exception {
        byte[] v = json.getBytes("UTF-8");
        // The block size counts everything but its own leading size field: the pair's length field
        // (8), ID (4) and value, then the trailing size (8) and the 16-byte magic. For the 31-byte
        // JSON used below, that is 12 + 31 + 24 = 67.
        long size = 12 + v.length + 24;
        // Adds the leading 8-byte size and the 22-byte end record, which makes 97 bytes in that
        // example.
        ByteBuffer b = ByteBuffer.allocate((int) size + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(size).putLong(4 + v.length).putInt(0x71777777).put(v).putLong(size).put("APK Sig Block 42".getBytes());
        // The empty central directory starts right after the block (offset 75 in the example),
        // which is how a reader finds the block just before it.
        int cd = b.position();
        // The ZIP end-of-central-directory record: its signature, eight zero bytes for the disk
        // numbers and entry counts, a central directory size of 0, its offset, and a comment
        // length of 0.
        b.putInt(0x06054b50).putLong(0).putInt(0).putInt(cd).putShort((short) 0);
        return b.array();
    }

    @Test
    public void utma() throws Exception {
        String u = sdk.getUtma(act);
        // A 32-character id that stays the same across calls and is stored under UUID.
        assertEquals(32, u.length());
        assertEquals(u, sdk.getUtma(act));
        assertEquals(u, SharePreferencesUtil.getString(app, SharePreferencesUtil.UUID));
        try {
            // When the channel data gives no utma, passing an Application is rejected with a
            // message that names Activity.
            sdk.getUtma(app);
            fail();
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("Activity"));
        }
        String src = app.getApplicationInfo().sourceDir;
        File f = new File(app.getCacheDir(), "ch.apk");
        Files.write(f.toPath(), apk("{\"channel\":\"ch\",\"utma\":\"u-apk\"}"));
        app.getApplicationInfo().sourceDir = f.getPath();
        try {
            // Reloading the cache makes the SDK see the new APK's channel JSON.
            WalleChannelCache.init(app);
            // A utma in the channel JSON is returned as it is, even for an Application.
            assertEquals("u-apk", sdk.getUtma(app));
            Files.write(f.toPath(), apk("{\"channel\":\"ch\"}"));
            WalleChannelCache.init(app);
            // Without utma in the JSON, the stored id is used again.
            assertEquals(u, sdk.getUtma(act));
        } finally {
            // Restored in finally so that later tests read the original APK.
            app.getApplicationInfo().sourceDir = src;
            WalleChannelCache.init(app);
        }
    }

    @Test
    public void channelCalls() throws Exception {
        ChannelModule ch = (ChannelModule) ModuleFactory.getInstance().getChannelModule(app);
        String[] a = new String[2];
        sdk.checkRealNameInfo(act, d -> a[0] = d);
        sdk.onGetRealNameInfo(act, d -> a[1] = d);
        // The channel module reports realName "false" and age "0".
        assertEquals("false", new JSONObject(a[0]).getString("realName"));
        assertEquals("0", new JSONObject(a[1]).getString("age"));
        sdk.showFloatView(act);
        assertTrue(ch.isFloatViewShown());
        sdk.hideFloatView(act);
        assertFalse(ch.isFloatViewShown());
        sdk.uploadAccountTimes(act, 1234L);
        assertEquals(1234L, ch.getUploadedTimes());
        assertEquals("ch|9001|1.0.0|ch_package_1", sdk.getChannelName() + "|" + sdk.getChannelId() + "|"
                + sdk.getChannelVersion() + "|" + sdk.getPackageId());
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("fusion_out_name", "out");
        meta.putInt("fusion_out_id", 77);
        // Meta-data changed after the first reads still takes effect, so fusion_out_name and
        // fusion_out_id are read on each call and override the channel's own name and id.
        assertEquals("out|77", sdk.getChannelName() + "|" + sdk.getChannelId());
    }
}
