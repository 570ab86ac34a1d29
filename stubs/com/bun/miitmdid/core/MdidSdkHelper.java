// Stand-in for the phone's identifier-service SDK (its entry point). This machine has no such
// service: the ids are the ones a test or the example hands over with setIds; while it has none
// the phone is unsupported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static volatile IdSupplier ids;

    /**
     * Hands the phone's ids, not limited, to the stand-in; a null oaid takes them away again.
     */
    public static void setIds(final String oaid, final String vaid, final String aaid) {
        ids = oaid == null ? null : new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }

            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public boolean isLimited() {
                return false;
            }
        };
    }

    /**
     * Answers at once: OnSupport(true, the ids) and INIT_OK when it has ids, else
     * OnSupport(false, null) and INIT_ERROR_DEVICE_NOSUPPORT.
     */
    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        IdSupplier supplier = ids;
        listener.OnSupport(supplier != null, supplier);
        return supplier != null ? INIT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
