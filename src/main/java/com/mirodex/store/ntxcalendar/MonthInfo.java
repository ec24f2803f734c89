/*
 * Maps the twelve months to their numeric id, the java.util.Calendar month constant, an
 * abbreviation string resource and a default day count. It converts between three numberings: the
 * 0-based ordinal index, the 1-based id, and lists of either. Invalid entries are logged and
 * skipped, so returned lists can be shorter than their input. The declaration order must match the
 * ids, because getIndex + 1 is treated as the id.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public enum MonthInfo {
//    id calendarMonth string dayMax
    Jan (  1, Calendar.JANUARY, R.string.abbr_1m, 31),
    /**
     * 28 is the non-leap value. getDays adds one in leap years.
     */
    Feb (  2, Calendar.FEBRUARY, R.string.abbr_2m, 28),
    Mar (  3, Calendar.MARCH, R.string.abbr_3m, 31),
    Apr (  4, Calendar.APRIL, R.string.abbr_4m, 30),

    May (  5, Calendar.MAY, R.string.abbr_5m, 31),
    Jun (  6, Calendar.JUNE, R.string.abbr_6m, 30),
    Jul (  7, Calendar.JULY, R.string.abbr_7m, 31),
    Aug (  8, Calendar.AUGUST, R.string.abbr_8m, 31),

    Sep (  9, Calendar.SEPTEMBER, R.string.abbr_9m, 30),
    Oct ( 10, Calendar.OCTOBER, R.string.abbr_10m, 31),
    Nov ( 11, Calendar.NOVEMBER, R.string.abbr_11m, 30),
    Dec ( 12, Calendar.DECEMBER, R.string.abbr_12m, 31),
    ;
    private static final String TAG = MonthInfo.class.getSimpleName();
    
    private final int id;
    private final int calendarMonth;
    private final int strResId;
    private final int daysDefault;
    /**
     * The id must equal ordinal + 1, because getInstanceByIndex and getIntAry rely on that offset.
     */
    MonthInfo(int monthID, int calendarMonth, int strResId, int daysDefault) { 
        this.id             = monthID;
        this.calendarMonth  = calendarMonth;
        this.strResId       = strResId;
        this.daysDefault    = daysDefault;
    }

    public int getStrResId()     { return strResId; }
    public int getIndex()        { return this.ordinal(); }
    public int getCalendarMonth(){ return calendarMonth;}
    public int getId()           { return id; }

    /**
     * Returns daysDefault for every month except February. For February it asks a Calendar set to
     * the given year whether that year has more than 365 days.
     */
    public int getDays(int year) {
        if (this != MonthInfo.Feb) return daysDefault;

        // Only YEAR is changed, so the other fields keep today's values, and getActualMaximum on
        // DAY_OF_YEAR gives 365 or 366 for that year.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        int daysOfYear = c.getActualMaximum(Calendar.DAY_OF_YEAR);
        boolean isLeapYear = (365 < daysOfYear);

        return (isLeapYear)?(daysDefault + 1):daysDefault;
    }

    /**
     * Index 0 gives monthID 1, which is Jan. Index 11 gives Dec. Index 12 or -1 gives null.
     */
    public static MonthInfo getInstanceByIndex(int index) {
        return getInstanceByMonthID(index + 1);
    }
    public static MonthInfo getInstanceByMonthID(int monthID) {
        MonthInfo[] candidates = MonthInfo.values();
        for (MonthInfo rm : candidates) { if (rm.id == monthID) return rm; }
        return null;
    }

    /**
     * Input values are 0-based indexes, so [0, 11, 12] gives [Jan, Dec], and 12 is logged and
     * dropped.
     */
    public static ArrayList<MonthInfo> getAry_byIndex(List<Integer> monthsIndex) {
        ArrayList<MonthInfo> monthInfoAry = new ArrayList<>();

        int _index = 0;
        while (_index < monthsIndex.size()) {
            int index = monthsIndex.get(_index);
            MonthInfo mi = MonthInfo.getInstanceByIndex(index);
            if (null==mi) { LogUtil.e(TAG, "getAry_byIndex : got invalid  index=" + index + " - ignore."); }
            else          { monthInfoAry.add(mi); }
            ++_index;
        }

        return monthInfoAry;
    }
    public static ArrayList<MonthInfo> getAry_byInt(List<Integer> intAry) {
        ArrayList<MonthInfo> monthInfoAry = new ArrayList<>();

        int _index = 0;
        while (_index < intAry.size()) {
            // Input values are 1-based ids, so 3 becomes index 2, which is Mar. A value of 0
            // becomes index -1, which finds nothing and is skipped.
            int index = intAry.get(_index) -1; //int ary start at "1".
            MonthInfo mi = MonthInfo.getInstanceByIndex(index);
            if (null==mi) { LogUtil.e(TAG, "getAry_byInt : got invalid  index=" + index + " - ignore."); }
            else          { monthInfoAry.add(mi); }
            ++_index;
        }

        return monthInfoAry;
    }

    /**
     * The inverse of getAry_byInt: [Jan, Mar] gives [1, 3].
     */
    public static ArrayList<Integer> getIntAry(List<MonthInfo> monthInfoAry) {
        ArrayList<Integer> intAry = new ArrayList<>();

        int _index = 0;
        while (_index < monthInfoAry.size()) {
            MonthInfo _monthInfo = monthInfoAry.get(_index);
            intAry.add(Integer.valueOf(_monthInfo.getIndex() + 1));
            ++_index;
        }
        return intAry;
    }

    /**
     * The inverse of getAry_byIndex: [Jan, Mar] gives [0, 2].
     */
    public static ArrayList<Integer> getIndexAry(List<MonthInfo> monthInfoAry) {
        ArrayList<Integer> intAry = new ArrayList<>();

        int _ix = 0;
        while (_ix < monthInfoAry.size()) {
            MonthInfo _monthInfo = monthInfoAry.get(_ix);
            intAry.add(Integer.valueOf(_monthInfo.getIndex()));
            ++_ix;
        }
        return intAry;
    }

    /**
     * 
     * @param self
     * @param months
     * @param sep
     * @return month string separate by sep (default = "")
     */
    public static String makeMonthsString(Context self, ArrayList<MonthInfo> months, String sep) {
        // A null separator joins the abbreviations with nothing between them.
        if (null==sep) sep = "";

        int _index = 0;
        String result = "";
        
        for (MonthInfo mi : months) {
            // The separator goes before every entry except the first, so [Jan, Mar] with ", "
            // gives the Jan abbreviation, then ", ", then the Mar abbreviation. An empty list
            // gives "".
            if(0<_index++) { result += sep;}
            result += self.getString(mi.getStrResId());
        }

        return result;
    }
}
