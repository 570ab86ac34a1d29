/*
 * Builds a method-plus-data JSON message and returns it as a string.
 */
package com.fast.ext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Utils {

    /**
     * One JSON string: {"method": method, "data": {the map's entries}}.
     */
    public static String assembleMsg(String method, HashMap<String, Object> data) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("method", method);
            msg.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg.toString();
    }
}
