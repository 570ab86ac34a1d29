/*
 * Checks that FastExt.callChannelExt dispatches by method name. getAgreementUrl answers the game
 * through the init callback with code 151 and JSON holding the agreement and privacy URLs.
 * downloadYiYuan and openCommunity reach the module's optcApi as two named entries, and
 * notifyNative returns an empty string.
 */
package com.fast.ext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fast.mixsdk.FastMixSDK;

import fusion.mj.means.module.ModuleFactory;
import fusion.sdk.channel.ch.ChannelModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FastExtTest {

    @Test
    public void callsRoutedByConfigToDaQianExtImpl() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> got = new ArrayList<>();
        // The callback flattens each answer to "code message", so the test can split off the
        // four-character "151 " prefix.
        FastMixSDK.getInstance().init(a, (c, m) -> got.add(c + " " + m));
        FastExt ext = FastExt.getInstance();

        assertEquals("", ext.callChannelExt("getAgreementUrl", new JSONObject()));
        assertEquals(1, got.size());
        assertEquals("151 ", got.get(0).substring(0, 4));
        JSONObject msg = new JSONObject(got.get(0).substring(4));
        assertEquals("getAgreementUrl", msg.getString("method"));
        JSONObject data = msg.getJSONObject("data");
        assertEquals("http://terms.example/agreement/", data.getString("agreementUrl"));
        assertEquals("http://terms.example/privacy/", data.getString("privateUrl"));

        // Only calls made after before are compared, because the module is a shared single
        // instance that may already hold calls from earlier code.
        List<String> calls = ((ChannelModule) ModuleFactory.getInstance().getChannelModule(a)).getOptcApiCalls();
        int before = calls.size();
        ext.callChannelExt("downloadYiYuan", new JSONObject());
        ext.callChannelExt("openCommunity", new JSONObject());
        assertEquals("[yiyuan_download, main_community]", calls.subList(before, calls.size()).toString());

        assertEquals("", ext.callChannelExt("notifyNative", new JSONObject().put("code", 1)));
    }
}
