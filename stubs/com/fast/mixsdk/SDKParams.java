// Stand-in for the aggregator framework that games link: the settings it reads from the game's
// assets (fast_sdk_params.properties).
package com.fast.mixsdk;

import java.util.Properties;

public class SDKParams {
    private final Properties properties;

    public SDKParams(Properties properties) {
        this.properties = properties;
    }

    /**
     * The value of key, or null when it is not set.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }
}
