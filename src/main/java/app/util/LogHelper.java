/*
 * Writes a long message to logcat in pieces of 2000 characters, logcat's line limit.
 */
package app.util;

import android.util.Log;

public class LogHelper {
    public static void logInChunks(String tag, String message) {
        for (int i = 0; i < message.length(); i += 2000) {
            Log.d(tag, message.substring(i, Math.min(message.length(), i + 2000)));
        }
    }
}
