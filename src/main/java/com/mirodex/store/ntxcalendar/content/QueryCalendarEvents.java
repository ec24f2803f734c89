/*
 * Reads event instances from the Android calendar provider's Instances table for a time range.
 * Each cursor row becomes a Record, or the rows are reduced to the days of a month that have an
 * event. Column fixes the projection, and each constant's ordinal is used as its cursor index.
 * Clause accumulates a WHERE selection with matching arguments and forwards both to the static
 * queries. Record's static helpers turn a list of results into display text, a time-to-title map,
 * or sorted (time, title) pairs.
 */
package com.mirodex.store.ntxcalendar.content;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Pair;

import com.mirodex.store.ntxcalendar.MonthInfo;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.LocalDate;

public class QueryCalendarEvents {
  private static final String TAG = "QueryCalendarEvents";

  /**
   * SimpleDateFormat uses the default time zone, so the text is local wall-clock time. Locale.US
   * keeps the digits ASCII whatever the device locale.
   */
  public static String getDateTime(long lTimeStamp, String format) {
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
    Date resultDate = new Date(lTimeStamp);
    return sdf.format(resultDate);
  }

  public static ArrayList<Record> query(Context ctx, long ms1, long ms2) {
    return query(ctx, ms1, ms2, null, null, null);
  }

  /**
   * Unlike query_monthDaysWithEvent, a null cursor here yields an empty list rather than null, so
   * callers can iterate the result directly.
   */
  public static ArrayList<Record> query(Context ctx, long ms1, long ms2, String selections, String args[], String sortOrder) {
    long begin = ms1;
    long end   = ms2;

    ContentResolver cr = ctx.getContentResolver();

    // The Instances URI takes the range as two appended path segments, begin and end in epoch
    // milliseconds, and the provider expands recurring events into one row per occurrence.
    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
    ContentUris.appendId(eventsUriBuilder, begin);
    ContentUris.appendId(eventsUriBuilder, end);
    Uri eventsUri = eventsUriBuilder.build();

    Cursor cursor = cr.query(eventsUri, Column.getColumns(), selections, args, sortOrder);
    if(cursor == null) {
        LogUtil.e(TAG, "query : failed - return null cursor !");
        return new ArrayList<>();
    }
    ArrayList<Record> dateList = new ArrayList<>();
    // The cursor is positioned before the first row, so moveToNext visits every row; an empty
    // result gives an empty list.
    while (cursor.moveToNext())
        dateList.add(Record.createInstance(cursor));
    cursor.close();
    LogUtil.i(TAG, "query : \n" + dateList.toString());
    return dateList;
  }

  public static ArrayList<Integer> query_monthDaysWithEvent(Context ctx, LocalDate today) {
      return query_monthDaysWithEvent(ctx, today, null, null, null);
  }

  /**
   * Returns the sorted, distinct day-of-month numbers that have an event instance starting in
   * today's month, using the default time zone. Returns null if the provider returns no cursor.
   */
  public static ArrayList<Integer> query_monthDaysWithEvent(Context ctx, LocalDate today, String selections, String args[], String sortOrder) {
    TimeZone tz          = TimeZone.getDefault();
    // ms1start is the start of day 1 of the month and ms2end the start of day 1 of the next month,
    // giving the half-open month range used by the filter below.
    long ms1start        = Utility.get1stDayOfMonth(today).toDateTimeAtStartOfDay().getMillis();
    long ms2end          = Utility.getLastDayOfMonth(today).plusDays(1).toDateTimeAtStartOfDay().getMillis();
    LocalDate ms1        = new LocalDate(ms1start);
    LocalDate ms2        = new LocalDate(ms2end);
    // The provider range is widened by one day on each side. It runs from the start of the
    // previous month's last day to the start of the next month's second day.
    LocalDate ms1ts      = ms1.minusDays(1);
    LocalDate ms2ts      = ms2.plusDays(1);

    MonthInfo info      = MonthInfo.getInstanceByMonthID(today.getMonthOfYear());
    long begin           = ms1ts.toDate().getTime();
    long end             = ms2ts.toDate().getTime();

    ContentResolver cr = ctx.getContentResolver();

    Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
    ContentUris.appendId(eventsUriBuilder, begin);
    ContentUris.appendId(eventsUriBuilder, end);
    Uri eventsUri = eventsUriBuilder.build();

    Cursor cursor = cr.query(eventsUri, Column.getColumns(), selections, args, sortOrder);
    if(cursor == null) {
        LogUtil.e(TAG, "query_monthDaysWithEvent : failed - return null cursor !");
        return null;
    }
    LogUtil.i(TAG, "query_monthDaysWithEvent : count=" + cursor.getCount() + " " + begin + "~" + end + " " + info);

    ArrayList<Integer> dateList = new ArrayList<>();
    while (cursor.moveToNext()) {
        int dayID = 1;
        long epocTime = cursor.getLong(Column.begin.getIdx());
        LocalDate date = new LocalDate(epocTime);
        dayID = date.getDayOfMonth();
        // The filter keeps only instances whose begin lies in the month and drops days already in
        // the list. An instance starting on the last day of the previous month is queried but
        // discarded.
        if(ms1start <= epocTime && epocTime < ms2end && !dateList.contains(dayID))
            dateList.add(dayID);
    }
    cursor.close();
    // Days are gathered in cursor order, so the list is sorted before it is returned.
    Collections.sort(dateList);
    LogUtil.i(TAG, "query_monthDaysWithEvent : \n" + dateList.toString());
    return dateList;
  }

  /**
   * The declaration order is the projection order, because getColumns walks values() and getIdx
   * returns ordinal(). Reordering or inserting constants changes every cursor index read through
   * them.
   */
  public enum Column {
    //mapping to Instances.
    event_id("event_id",                Long.class),    //event_id
    calendar_id("calendar_id",          Long.class),    //calendar_id
    begin("begin",                      Long.class),    //begin
    title("title",                      String.class),  //title
    organizer("organizer",              String.class),  //organizer
    all_day("allDay",                   Boolean.class), //allDay
    dtstart("dtstart",                  Long.class),    //dtstart
    dtend("dtend",                      Long.class),    //dtend
    startMinute("startMinute",          Long.class),    //startMinute
    endMinute("endMinute",              Long.class);    //endMinute

    String fld;
    Class<?> cls;

    Column(String fieldName, Class<?> fieldClass){
      fld = fieldName;
      cls = fieldClass;
    }

    int getIdx() {
      return ordinal();
    }

    /**
     * Produces the provider column names in declaration order, for example event_id, calendar_id,
     * begin and so on through endMinute.
     */
    public static String[] getColumns() {
      String columns[] = new String [Column.values().length];

      Column[] values = Column.values();
      int i = 0;
      for(Column col : values)
        columns[i++] = col.fld;

      return columns;
    }

    /**
     * Returns null for a negative or out-of-range index instead of throwing.
     */
    public static Column getInstance(int idx) {
      Column values[] = values();
      if(idx < 0 || values.length <= idx)
        return null;
      return values[idx];
    }

  }

  /**
   * Holds a WHERE selection with ? placeholders and the positional arguments that fill them, and
   * runs either query with them.
   */
  public static class Clause {
      String selections;
      String args[];
      String sortOrder;

      private Clause(String selection, String args[]) {
          this.selections = selection;
          this.args = args;
          this.sortOrder = null;
      }

      public void setSortOrder(String sortOrder) {
          this.sortOrder = sortOrder;
      }

      public ArrayList<QueryCalendarEvents.Record> query(Context ctx, long startTime, long endTime) {
          return QueryCalendarEvents.query(ctx, startTime, endTime, selections, args, sortOrder);
      }

      public ArrayList<Integer> query_monthDaysWithEvent(Context ctx, LocalDate today) {
          return QueryCalendarEvents.query_monthDaysWithEvent(ctx, today, selections, args, sortOrder);
      }

      static public Clause makeClause_getByAccountName(String accountName) {
          String where = "account_name = ?";
          String args[] = {accountName};
          return new QueryCalendarEvents.Clause(where, args);
      }

      static public Clause makeClause_getByVisible(boolean visible) {
          String where = "visible = ?";
          // The flag is sent as the text "1" or "0", since selection arguments are passed as
          // strings.
          String args[] = {visible ? "1":"0"};
          return new QueryCalendarEvents.Clause(where, args);
      }

      /**
       * Mutates this Clause and returns it for chaining. Conditions are joined with AND, and the
       * arguments are concatenated in the same order so each ? keeps its value. For example,
       * makeClause_getByVisible(true).appendCondition("account_name = ?", {"a"}) gives "visible =
       * ? AND account_name = ?" with args {"1", "a"}.
       */
      public QueryCalendarEvents.Clause appendCondition(String where, String moreArgs[]) {
          if(null == selections || selections.isEmpty()) {
            selections = where;
          } else {
            selections += " AND " + where;
          }
          if(null == args || args.length == 0) {
            args = moreArgs;
          } else {
            String newArgs[] = new String[args.length + moreArgs.length];
            System.arraycopy(args, 0, newArgs, 0, args.length);
            System.arraycopy(moreArgs, 0, newArgs, args.length, moreArgs.length);
            args = newArgs;
          }
          return this;
      }
  }

  /**
   * One instance row, with times in epoch milliseconds as read from the provider.
   */
  public static class Record {
      long event_id;
      long calendar_id;
      long begin;
      String title;
      String organizer;
      boolean all_day;
      long dtstart;
      long dtend;
      long startMinute;
      long endMinute;

      public Record(long event_id, long calendar_id, long begin, String title, String organizer, boolean all_day, long dtstart, long dtend, long startMinute, long endMinute) {
          this.event_id = event_id;
          this.calendar_id = calendar_id;
          this.begin = begin;
          this.title = title;
          this.organizer = organizer;
          this.all_day = all_day;
          this.dtstart = dtstart;
          this.dtend = dtend;
          this.startMinute = startMinute;
          this.endMinute = endMinute;
      }

      private Record() {
      }

      public long getBegin() {
          return begin;
      }

      public long getDtStart() {
          return dtstart;
      }

      public long getDtEnd() {
          return dtend;
      }

      public void setBegin(long begin) {
          this.begin = begin;
      }

      public void setDtstart(long dtstart) {
          this.dtstart = dtstart;
      }

      public void setDtend(long dtend) {
          this.dtend = dtend;
      }

      public long getStartMinute() {
          return startMinute;
      }

      public long getEndMinute() {
          return endMinute;
      }

      public String getTitle() {
          return title;
      }

      @Override
      public String toString() {
          return "{" +
                  "event_id=" + event_id +
                  ", calendar_id=" + calendar_id +
                  ", begin=" + begin +
                  ", title='" + title + '\'' +
                  ", organizer='" + organizer + '\'' +
                  ", all_day=" + all_day +
                  ", dtstart=" + dtstart +
                  ", dtend=" + dtend +
                  '}' + "\n";
      }

      /**
       * All-day events show only the title; timed events are prefixed with their local HH:mm start
       * taken from dtstart.
       */
      public String makeEventString() {
          if(all_day)
              return title;
          return QueryCalendarEvents.getDateTime(dtstart, "HH:mm") + " " + title;
      }

      static public Record createInstance(Cursor cursor) {
          if(null == cursor)
              return null;
          Record record = new Record();

          record.event_id = cursor.getLong(Column.event_id.getIdx());
          record.calendar_id = cursor.getLong(Column.calendar_id.getIdx());
          record.begin = cursor.getLong(Column.begin.getIdx());
          record.title = cursor.getString(Column.title.getIdx());
          record.organizer = cursor.getString(Column.organizer.getIdx());
          // allDay is stored as an integer, so only the value 1 counts as all-day.
          record.all_day = 1 == cursor.getInt(Column.all_day.getIdx());
          record.dtstart = cursor.getLong(Column.dtstart.getIdx());
          record.dtend = cursor.getLong(Column.dtend.getIdx());
          record.startMinute = cursor.getLong(Column.startMinute.getIdx());
          record.endMinute = cursor.getLong(Column.endMinute.getIdx());
          return record;
      }

      /**
       * Returns an empty string for a null or empty list. Otherwise all-day titles come first,
       * then timed entries in list order, each on its own line.
       */
      static public String makeEventsString(ArrayList<Record> rec) {
          String eventLog = "";
          if(rec == null) {
              return eventLog;
          }

          if(rec.size() == 0) {
              return eventLog;
          }

          String alldays = "";
          String timsJobs = "";
          for(Record node : rec) {
              if(node.all_day)
                  alldays += node.title + "\n";
              else
                  timsJobs += QueryCalendarEvents.getDateTime(node.dtstart, "HH:mm") + " " + node.title + "\n";
          }
          eventLog += alldays + timsJobs;
          LogUtil.i(TAG, "makeEventsString : \n" + eventLog);
          return eventLog;
      }

      /**
       * Each entry is keyed by its time text, and all all-day events share the key " ". A later
       * event with the same key replaces the earlier title, and the HashMap keeps no order.
       */
      static public Map<String, String> makeTimeJobMap(ArrayList<Record> rec) {
          Map<String, String> eventlog = new HashMap<String, String>();
          String time;

          for(Record node : rec) {
              time = node.all_day ? " " : QueryCalendarEvents.getDateTime(node.dtstart, "HH:mm");
              eventlog.put(time, node.title);
          }

          return eventlog;
      }

      /**
       * Sorts the caller's list in place, then builds one (time label, title) pair per record.
       */
      static public ArrayList<Pair<String,String>> makeJobList(final Context ctx, ArrayList<Record> rec, final long offsetMS) {

          Collections.sort(rec, new Comparator<Record>() {

              // offsetMS is added only to timed events. For example, an all-day begin of 0 and a
              // timed begin of -3600000 with an offset of 7200000 give keys 0 and 3600000, so the
              // all-day event sorts first.
              public long getBegin(final Record node, final long offsetMS) {
                  if(node.all_day)
                      return node.getBegin();

                  return node.getBegin() + offsetMS;
              }


              @Override
              public int compare(Record o1, Record o2) {
                  if(getBegin(o1, offsetMS) < getBegin(o2, offsetMS)) {
                      return -1;
                  } else if(getBegin(o1, offsetMS) > getBegin(o2, offsetMS)) {
                      return 1;
                  }

                  // When keys are equal, all-day events come before timed ones, and titles then
                  // break the remaining ties.
                  if(o1.all_day != o2.all_day) {
                      if (o1.all_day)
                          return -1;

                      return 1;
                  }

                  if(o1.title == null || o2.title == null)
                      return o1.title == null ? (o2.title == null ? 0 : -1) : 1;
                  return o1.title.compareTo(o2.title);
              }
          });

          ArrayList<Pair<String,String>> jobList = new ArrayList<>();
          for(Record node : rec) {
              // The label is a localized resource string for all-day events. For timed events it
              // is HH:mm from dtstart, while the sort used begin.
              String time = node.all_day ? ctx.getString(R.string.schedule_all_day) : QueryCalendarEvents.getDateTime(node.dtstart, "HH:mm");
              jobList.add(Pair.create(time, node.getTitle() == null ? "" : node.getTitle()));
          }

          return jobList;
      }

  }// class Record

 }// class QueryCalendarEvents
