// Stand-in for the phone's identifier-service SDK: the callback that receives its answer (see
// MdidSdkHelper).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
