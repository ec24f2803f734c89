/*
 * Returns the current time in whole seconds and turns a minute count into a localized days, hours
 * and minutes string built from resource suffixes; it also keeps per-thread date formatters.
 */
package app.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import tw.com.lanrifen.paymentgatewaykit.R;

public class TimeUtils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; this one formats
     * in Asia/Taipei, while sdfLocale keeps the device's default zone.
     */
    private static final ThreadLocal<SimpleDateFormat> sdfTaipei = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Taipei"));
            return sdf;
        }
    };

    private static final ThreadLocal<SimpleDateFormat> sdfLocale = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN);
        }
    };


    public static long currentTimeSeconds() {
        // Integer division truncates, so 1,234,567 ms becomes 1234 s.
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

    /**
     * For 1505 minutes: days = 1505/1440 = 1, the remainder is 65, so hours = 1 and mins = 5,
     * giving "1"+day+"1"+hour+"5"+minute. Zero parts are left out, so 0 or any negative input
     * returns "", and a null minute throws NullPointerException on unboxing.
     */
    public static String formatPeriod(Context context, Long minute) {

        Long days = minute / (60 * 24);
        Long hours = (minute % (60 * 24)) / 60;
        Long mins =(minute % (60 * 24)) % 60;
        StringBuffer timeString = new StringBuffer();
        if (days > 0l) {
            String s = days + context.getResources().getString(R.string.pg_sdk_cvs_code_period_type_day);
            timeString.append(s);
        }
        if (hours > 0l) {
            String h = hours + context.getResources().getString(R.string.pg_sdk_cvs_code_period_type_hour);
            timeString.append(h);
        }
        if (mins > 0l) {
            String m = mins + context.getResources().getString(R.string.pg_sdk_cvs_code_period_type_minute);
            timeString.append(m);
        }

        return timeString.toString();
    }


}
