/*
 * Maps channel tags to extension class names read from an asset XML file, and sends named
 * extension calls to the current channel's class by reflection. The singleton's constructor loads
 * that map once, using the context held by FastMixSDK, so FastMixSDK must already have a context
 * when getInstance is first called. callChannelExt picks the channel from the SDK params and finds
 * its class name. It calls the class's static getInstance, then the named method with the JSON
 * params, and returns the result as a string. notifyNative packs a code and data into JSON and
 * sends it down the same path.
 */
package com.fast.ext;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.fast.mixsdk.FastMixSDK;
import com.fast.mixsdk.utils.FastUtils;
import com.fast.mixsdk.utils.ReflectUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FastExt {
    private final String TAG = "FastExt";
    private final String FILE_NAME_CONFIG_EXT = "fast_ext_config.xml";
    /**
     * Key is a channel tag and value is a fully qualified class name, filled only by
     * loadPluginInfo; a later ext entry for the same channel replaces an earlier one.
     */
    private HashMap<String, String> supportedExts = new HashMap<>();
    private static FastExt mInstance;
    /**
     * Lazy creation: the first call builds the instance, and with it parses the XML config.
     */
    public static FastExt getInstance() {
        if(mInstance == null) {
            mInstance = new FastExt();
        }
        return mInstance;
    }

    private FastExt() {
        Context context = FastMixSDK.getInstance().getContext();
        loadPluginInfo(context);
    }

    public String callChannelExt(String method, JSONObject params) {
        // FAST_EXT_TAG takes priority; FAST_CHANNEL_TAG is used only when it is null or empty, so
        // a channel can point to another channel's extension class.
        String curChannel = FastMixSDK.getInstance().getSDKParams().getString("FAST_EXT_TAG");
        if(curChannel == null || curChannel.isEmpty()) {
            curChannel = FastMixSDK.getInstance().getSDKParams().getString("FAST_CHANNEL_TAG");
        }
        String curExtClassName = supportedExts.get(curChannel);
        // Two reflective calls in a row: the class's static getInstance, then the method named by
        // the caller on that instance, with params as its one argument.
        Object ret = ReflectUtils.reflect(curExtClassName)
                .method("getInstance")
                .method(method, params)
                .get();
        // A null result, as every method in DaQianExtImpl returns, is turned into "", so this path
        // never returns null to its callers.
        if(ret == null) {
            return "";
        }
        return ret.toString();
    }

    public void loadPluginInfo(Context context) {
        // A null result means the asset could not be read; the map then stays empty for the life
        // of the singleton.
        String fileStr = FastUtils.getAssetConfigs(context, FILE_NAME_CONFIG_EXT);
        if(fileStr == null) {
            Log.e(TAG, "fail to load " + FILE_NAME_CONFIG_EXT);
            return;
        }
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(fileStr));
            int eventType = parser.getEventType();
            String channel;
            String pluginName;
            // Walks every parser event up to the end of the document, but only the START_TAG of an
            // ext element does anything.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("ext".equals(parser.getName())) {
                            // Reset for each tag, so an attribute that is absent is stored as "".
                            channel = "";
                            pluginName = "";
                            // Each ext element is expected to carry name and channel as its first
                            // two attributes, in either order and matched case-insensitively; any
                            // further attributes are not read.
                            for (int i = 0; i < 2; i++) {
                                String attrName = parser.getAttributeName(i);
                                if (attrName.equalsIgnoreCase("name")) {
                                    pluginName = parser.getAttributeValue(i);
                                } else if (attrName.equalsIgnoreCase("channel")) {
                                    channel = parser.getAttributeValue(i);
                                }
                            }
                            // Example: an ext element with channel "c1" and name "pkg.C1Ext"
                            // stores "c1" -> "pkg.C1Ext".
                            supportedExts.put(channel, pluginName);
                            Log.d(TAG, "Curr Supported ext: " + channel + "; name:" + pluginName);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A parse error ends the loop; entries stored before the error stay in the map.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: code 3 and data "ok" become {"code":3,"data":"ok"}, sent as the method
     * "notifyNative". The result is thrown away, and any exception, including one raised during
     * dispatch, is only printed.
     */
    public void notifyNative(int code, String data) {
        try {
            JSONObject params = new JSONObject();
            params.put("code", code);
            params.put("data", data);
            callChannelExt("notifyNative", params);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
