/*
 * Lazily created singleton that reads packaging parameters from WalleChannelCache.
 */
package fusion.mj.communal.primary;

import fusion.mj.communal.walle.WalleChannelCache;

/**
 * Parameters the fusion SDK gets from its packaging.
 */
public class PolymerParams {
    /**
     * Volatile, so double-checked locking publishes a fully built instance.
     */
    private static volatile PolymerParams instance;

    private PolymerParams() {
    }

    public static PolymerParams getInstance() {
        if (instance == null) {
            synchronized (PolymerParams.class) {
                // Rechecked under the lock, so two racing callers create only one instance.
                if (instance == null) {
                    instance = new PolymerParams();
                }
            }
        }
        return instance;
    }

    /**
     * The "utma" packed into the installed APK's channel payload; empty when it carries none.
     */
    public String getApk_utma() {
        return WalleChannelCache.get("utma");
    }
}
