/*
 * Caches the OAID in one static field. register and getOAID both ask the identifier library, and
 * its callback overwrites the field. Empty means unknown, so getOAID keeps asking until an answer
 * is non-empty.
 */
package fusion.mj.communal.oaid;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import fusion.mj.communal.ReleaseSwitch;

/**
 * Keeps the OAID the phone's identifier service last answered with; empty when it has none.
 */
public final class DeviceIdentifier {
    /**
     * Volatile, so a value written on the callback's thread is seen by every reader.
     */
    private static volatile String oaid = "";

    private DeviceIdentifier() {
    }

    /**
     * Asks the identifier service for the OAID; its answer is kept for getOAID.
     */
    public static void register(Application application) {
        ask(application);
    }

    /**
     * The kept OAID, asking the service first when none is kept yet.
     */
    public static String getOAID(Context context) {
        if (oaid.isEmpty()) {
            ask(context);
        }
        // Returns the field as it stands now; if the answer has not arrived yet, the caller still
        // gets "".
        return oaid;
    }

    private static void ask(Context context) {
        MdidSdkHelper.InitSdk(context, ReleaseSwitch.SHOW_LOG, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean supported, IdSupplier supplier) {
                // Unsupported, a null supplier or a null OAID all become "".
                String id = supported && supplier != null ? supplier.getOAID() : null;
                // Each answer replaces the cache, so a later empty answer wipes an earlier id.
                oaid = id == null ? "" : id;
            }
        });
    }
}
