/*
 * Stand-in for the phone's calendar (the host's part): its calendar provider, which the app reads
 * for the events of the day's schedule. The start command's console and the tests put events in it.
 */
package standin.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's calendar, as its provider answers the app: one primary account's calendar with
 * the events put in it; Instances by the window in the URI; selections "column = ?" joined by
 * AND.
 */
public class PhoneCalendar extends ContentProvider {
    public static final String ACCOUNT = "fan@example.com";
    public static final List<Map<String, Object>> EVENTS = new ArrayList<>();

    public static void event(String title, long start, long end) {
        Map<String, Object> e = new HashMap<>();
        e.put("event_id", (long) EVENTS.size() + 1);
        e.put("calendar_id", 1L);
        e.put("begin", start);
        e.put("end", end);
        e.put("title", title);
        e.put("organizer", ACCOUNT);
        e.put("allDay", 0);
        e.put("dtstart", start);
        e.put("dtend", end);
        e.put("visible", 1);
        e.put("account_name", ACCOUNT);
        // Instances' Julian day (1970-01-01 is 2440588) and minute of the day, in local time
        long localStart = start + TimeZone.getDefault().getOffset(start);
        long localEnd = end + TimeZone.getDefault().getOffset(end);
        e.put("startDay", Math.floorDiv(localStart, 86400_000L) + 2440588);
        e.put("endDay", Math.floorDiv(localEnd, 86400_000L) + 2440588);
        e.put("startMinute", Math.floorMod(localStart, 86400_000L) / 60_000);
        e.put("endMinute", Math.floorMod(localEnd, 86400_000L) / 60_000);
        EVENTS.add(e);
    }

    /**
     * The user adds an event: the provider tells the apps that it changed, as the phone's calendar
     * does. Robolectric registers the manifest's receivers without their filters' data, so the
     * broadcast goes to each receiver whose filter takes it by name.
     */
    public static void add(String title, long start, long end) {
        event(title, start, end);
        Context context = RuntimeEnvironment.getApplication();
        Intent changed = new Intent(Intent.ACTION_PROVIDER_CHANGED, CalendarContract.CONTENT_URI);
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(changed, 0)) {
            context.sendBroadcast(new Intent(changed).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
        }
    }

    /** Puts the calendar provider on this test's phone, as the phone's calendar app has it. */
    public static void install() {
        Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> path = uri.getPathSegments();
        if ("calendars".equals(path.get(0))) {
            Map<String, Object> calendar = new HashMap<>();
            calendar.put("_id", 1L);
            calendar.put("account_name", ACCOUNT);
            calendar.put("calendar_displayName", ACCOUNT);
            calendar.put("ownerAccount", ACCOUNT);
            calendar.put("calendar_timezone", TimeZone.getDefault().getID());
            calendar.put("sync_events", 1);
            calendar.put("visible", 1);
            calendar.put("isPrimary", 1);
            rows.add(calendar);
        } else if ("instances".equals(path.get(0))) {
            long from = Long.parseLong(path.get(2));
            long to = Long.parseLong(path.get(3));
            for (Map<String, Object> e : EVENTS) {
                if ((Long) e.get("begin") <= to && (Long) e.get("end") >= from) rows.add(e);
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Map<String, Object> row : rows) {
            if (!matches(row, selection, args)) continue;
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null) return true;
        String[] conditions = selection.split("(?i)\\s+AND\\s+");
        for (int i = 0; i < conditions.length; i++) {
            String column = conditions[i].replaceAll("[()]", "").split("=")[0].trim();
            if (!String.valueOf(row.get(column)).equals(args[i])) return false;
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
