/*
 * Receives the app's system-side events and turns them into app-level broadcasts or a status-bar
 * notification. Three actions are handled: the daily alarm set by alarmTrigger, a provider-changed
 * broadcast, and the battery-low intent built by Notifies.makeIntent_batteryLow. The first two are
 * re-sent as implicit broadcasts whose action is a Notify constant name. The third shows or
 * cancels a notification using the channel and ids defined in Notifies.
 */
package com.mirodex.store.ntxcalendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.Calendar;

public class InformerReceiver extends BroadcastReceiver {
    private static final String TAG = InformerReceiver.class.getSimpleName(); 
    private static final String ACTION_alarm = "com.mirodex.store.ntxcalendar.action.ALARM";

    /**
     * 24 * 60 = 1440 minutes. alarmTrigger turns this into the repeat interval.
     */
    private static final int DEFAULT_duration_minute_alarm = 24 * 60; //24hr
    
    @Override
    public void onReceive(Context self, Intent intent) {
        String action = intent.getAction();
        if (action == null) return;

        if (action.equals(ACTION_alarm)) {
            LogUtil.i(TAG, "onReceived - alarm !");
            // The outgoing action is the enum name, for example "AlarmWakeup", with no target
            // component set.
            self.sendBroadcast(makeToAppIntent(Notify.AlarmWakeup));
        } else if (action.equals(Intent.ACTION_PROVIDER_CHANGED)) {
            self.sendBroadcast(makeToAppIntent(Notify.CalendarChanged));
        } else if (action.equals(Notifies.NotifyID.batteryLow.toString())) {
            boolean display = intent.getBooleanExtra(Notifies.Extra.display_bool.toString(), false);
            batteryLowNotification(self, display);
        }
    }

    /**
     * Names the app-level broadcasts this receiver emits. Each constant has a numeric id and its
     * enum name is used as the broadcast action.
     */
    public enum Notify {
        AlarmWakeup(1),
        CalendarChanged(2),
        BatteryLow(3);

        int id;
        Notify(int id) {this.id = id;}
        /**
         * Linear search by id. Any id other than 1 to 3 returns null.
         */
        public static Notify getInstance(int id) {
            Notify[] candidates = Notify.values();
            for (Notify op : candidates) { if (op.id == id) return op; }
            return null;
        }


        /**
         * Matches the exact enum name, as in "CalendarChanged". Any other string, including null,
         * returns null.
         */
        public static Notify getInstance(String strId) {
            Notify[] candidates = Notify.values();
            for (Notify op : candidates) { if (op.toString().equals(strId)) return op; }
            return null;
        }
    }

    /**
     * trigger true schedules a repeating RTC_WAKEUP alarm that delivers ACTION_alarm to this
     * receiver. false cancels the PendingIntent that matches this intent with request code 0.
     */
    public static void alarmTrigger(boolean trigger, Context self) {
        AlarmManager am = (AlarmManager)self.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(self, InformerReceiver.class);
        if (trigger) {
            intent.setAction(ACTION_alarm);
            PendingIntent pi = PendingIntent.getBroadcast(
                self, 0, intent,  PendingIntent.FLAG_MUTABLE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // All time fields are reset and the date moves to the next day, so the first trigger
            // is the coming 0:00.
            calendar.set(Calendar.HOUR_OF_DAY, 0); // hour of 0:00
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            am.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), // in 0:00 

                (AlarmManager.INTERVAL_HOUR * DEFAULT_duration_minute_alarm / 60), 
                pi
            );
            LogUtil.i(TAG, "alarmTrigger : turn on - wake up in 0:00 everyday.");
        } else {
            intent.setAction(ACTION_alarm);
            am.cancel(PendingIntent.getBroadcast(
                self, 0, intent, PendingIntent.FLAG_MUTABLE));
            LogUtil.i(TAG, "alarmTrigger : turn off.");
        }
    }

    /**
     * Shows or removes the low-battery notification so that it matches display, based on what the
     * status bar currently shows.
     */
    private void batteryLowNotification(Context self, boolean display) {
        Notifies.NotifyID nid = Notifies.NotifyID.batteryLow;
        NotificationManager notificationMgr = self.getSystemService(NotificationManager.class);

        boolean curDisplay = Notifies.NotificationIsDisplay(self, nid);
        // If the notification is already in the requested state, nothing is posted or cancelled,
        // so repeated battery reports do not re-post it.
        if (curDisplay == display) {
            LogUtil.i(TAG, "batteryLowNotification : turnOn=" + display + " skip - curTurnOn=" + curDisplay);
            return;
        }

        if (display) {
            PendingIntent pi = PendingIntent.getBroadcast(self, 0, new Intent(self, InformerReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            // Creating a channel whose id already exists does not add a second channel, so calling
            // this on every display is harmless.
            notificationMgr.createNotificationChannel(new NotificationChannel(Notifies.CHANNEL_id, Notifies.CHANNEL_name, Notifies.DEFAULT_importance));

            Notification.Builder builder = new Notification.Builder(self, Notifies.CHANNEL_id);
            Notification notify = builder
                .setContentText(self.getString(nid.getResId_contentText()))
                .setSmallIcon(R.drawable.ic_notification_ulani)
                .setContentIntent(pi)
                .build();
            // Posts under NotifyID.batteryLow's id of 2. The cancel branch and
            // NotificationIsDisplay use that same id.
            notificationMgr.notify(nid.getId(), notify);
        } else {
            notificationMgr.cancel(nid.getId());
        }
    }

    /**
     * The intent has only an action, so any receiver registered for that Notify name can get it.
     */
    public Intent makeToAppIntent(Notify wakeup) {
        Intent intent = new Intent();
        intent.setAction(wakeup.toString());
        return intent;
    }
}
