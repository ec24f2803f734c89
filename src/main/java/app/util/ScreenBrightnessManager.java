/*
 * Remembers, once per process, the activity whose screen the barcode page turns to full
 * brightness.
 */
package app.util;

import android.app.Activity;

public class ScreenBrightnessManager {
    public static ScreenBrightnessManager instance;

    public final Activity activity;

    public ScreenBrightnessManager(Activity activity) {
        this.activity = activity;
    }
}
