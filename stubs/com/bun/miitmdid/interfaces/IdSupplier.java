// Stand-in for the phone's identifier-service SDK: the ids it hands over (see MdidSdkHelper).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();

    boolean isLimited();
}
