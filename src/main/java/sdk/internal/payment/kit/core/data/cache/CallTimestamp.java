/*
 * When the kit last fetched its text list: kept in memory (lastCallTime) and, through
 * EncryptedPrefs, across restarts; getLastCallTime reads the stored value once per process.
 */
package sdk.internal.payment.kit.core.data.cache;

import android.content.Context;

import app.util.EncryptedPrefs;

public class CallTimestamp {
    public static long lastCallTime;

    public final Context context;

    public CallTimestamp(Context context) {
        this.context = context;
    }

    public static long getLastCallTime(Context context) {
        if (lastCallTime == 0L) {
            lastCallTime = EncryptedPrefs.getStoredTimestamp(context);
        }
        return lastCallTime;
    }
}
