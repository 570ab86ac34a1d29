/*
 * Checks once whether the device's identifier service accepts a request, and ignores any id it
 * later returns.
 */
package fusion.mj.communal.oaid;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import fusion.mj.communal.ReleaseSwitch;

public final class DeviceID {

    private DeviceID() {
    }

    /**
     * True when the phone's identifier service takes the request (code 0); the ids themselves
     * are read by DeviceIdentifier.
     */
    public static boolean supportedOAID(Context context) {
        // The listener is empty, so only InitSdk's return code counts, and any nonzero code gives
        // false. SHOW_LOG also sets the library's own logging.
        return MdidSdkHelper.InitSdk(context, ReleaseSwitch.SHOW_LOG, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier supplier) {
            }
        }) == 0;
    }
}
