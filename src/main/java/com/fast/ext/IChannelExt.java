/*
 * Sole entry point of a channel extension: it receives its parameters as one JSONObject.
 */
package com.fast.ext;

import org.json.JSONObject;

/**
 * A channel's extension class, named in fast_ext_config.xml and reached through FastExt.
 */
public interface IChannelExt {
    void notifyNative(JSONObject params);
}
