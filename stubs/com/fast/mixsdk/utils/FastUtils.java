// Stand-in for the aggregator framework that games link: the helpers its plug-ins call.
package com.fast.mixsdk.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class FastUtils {

    public static boolean contain(String[] array, String value) {
        for (String s : array) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static String createJsonDataFormHashMap(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /**
     * The asset's text, or null when there is no context or no such asset.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
