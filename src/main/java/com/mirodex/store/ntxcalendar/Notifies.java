/*
 * Holds the notification constants and helpers used by GuardianReceiver and InformerReceiver.
 * makeIntent_batteryLow puts the battery-low action and display flag on an intent.
 * NotificationIsDisplay checks the active notifications for a NotifyID's id. The channel id, name
 * and importance are the values InformerReceiver uses when it creates its channel.
 */
package com.mirodex.store.ntxcalendar;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class Notifies {
    public static final String TAG = Notifies.class.getSimpleName();

    public final static String CHANNEL_id = "NtxCalender";
    public final static String CHANNEL_name = "ULANI";
    public final static int DEFAULT_importance = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * utility
     */
     // -------------------------------
    public static Intent makeIntent_batteryLow(Intent intent, boolean display) {
        // A null intent is logged and returns null instead of being filled in.
        if (null==intent) { LogUtil.e(TAG, "makeIntent_batteryLow : failed to make intent !"); return null; }

        // The action is the enum name "batteryLow", which InformerReceiver.onReceive compares
        // against.
        intent.setAction(NotifyID.batteryLow.toString());
        intent.putExtra(Extra.display_bool.toString(), display);
        return intent;
    }

    /**
     * Returns true if any active notification posted by this app has nid's numeric id. The tag is
     * not compared.
     */
    public static boolean NotificationIsDisplay(Context self, NotifyID nid) {
        boolean isDisplay = false;
        NotificationManager notificationMgr = (NotificationManager)self.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] actNotifyAry = notificationMgr.getActiveNotifications();
        for (StatusBarNotification actNotify : actNotifyAry) {
            if (actNotify.getId() == nid.getId()) {
                isDisplay = true;
            }
        }

        LogUtil.i(TAG, "NotificationIsDisplay : isDisplay=" + isDisplay);
        return isDisplay;
    }
    // -------------------------------

    public enum Extra {
        display_bool
    }
    /**
     * Pairs each notification id with its content-text string resource. The ids must stay distinct
     * because posting, cancelling and lookup all go by id alone.
     */
    public enum NotifyID {
        bleRunInForeground(1, R.string.transfering_image),
        batteryLow(2, R.string.battery_too_low)
        ;

        int id; int resId_contentText;

        NotifyID(int id, int resId_contentText) { this.id = id; this.resId_contentText = resId_contentText; }

        public int getId() {
            return id;
        }

        public int getResId_contentText() {
            return resId_contentText;
        }
    }

}
