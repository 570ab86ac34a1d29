/*
 * One shared instance per process; the context it reads through lives in a static field replaced
 * on every getInstance call, so generateUtma uses whichever context came last.
 */
package fusion.mj.communal.utils.various;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device's marks: the OAID once known and the utma, a mark made once per install.
 */
public class PhoneInfo {
    private static volatile PhoneInfo instance;

    private static Context context;
    private String oaid;

    /**
     * Like OaidUtils, every call swaps in the caller's application context.
     */
    public static PhoneInfo getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Falls back to the given context when it has no application context.
        PhoneInfo.context = app == null ? context : app;
        if (instance == null) {
            synchronized (PhoneInfo.class) {
                if (instance == null) {
                    instance = new PhoneInfo();
                }
            }
        }
        return instance;
    }

    public void setOAID(String oaid) {
        this.oaid = oaid;
    }

    /**
     * Made from a random UUID on the first call and kept under SharePreferencesUtil.UUID, so it
     * stays the same across calls and restarts.
     */
    public synchronized String generateUtma() {
        // synchronized keeps two first calls from each making and storing a different value.
        String utma = SharePreferencesUtil.getString(context, SharePreferencesUtil.UUID);
        if (TextUtils.isEmpty(utma)) {
            // A UUID without dashes: 32 hex characters.
            utma = UUID.randomUUID().toString().replace("-", "");
            SharePreferencesUtil.setString(context, SharePreferencesUtil.UUID, utma);
        }
        return utma;
    }
}
