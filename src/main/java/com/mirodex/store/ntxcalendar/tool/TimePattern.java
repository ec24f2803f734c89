/*
 * Named date/time layouts for SimpleDateFormat, each built once from a set of flags and identified
 * by a numeric id. makeTimeFormatPattern turns the flags into a pattern string, and getInstance
 * maps an id back to its constant. getTimeString formats a start and a stop instant as a range,
 * using shorter stop layouts when both fall in the same year, month or day.
 */
package com.mirodex.store.ntxcalendar.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDate;

public enum TimePattern {
    /**
     * The arguments are id, showYear, showMonth_Day, decimalMonth, showHour, showSec and showMS.
     * Minutes always come with the hour, so there is no separate minute flag.
     */
    Year_DecimalMonth_Day_Hour_Min_Sec_MS( 1 , true ,true, true, true, true, true ),
    Year_Month_Day_Hour_Min_Sec_MS( 2 ,true ,true, false, true, true, true ),

    Year_DecimalMonth_Day_Hour_Min_Sec( 3 , true ,true, true, true, true, false ),
    Year_Month_Day_Hour_Min_Sec( 4 ,true ,true, false, true, true, false ),

    Year_DecimalMonth_Day_Hour_Min( 5 , true ,true, true, true, false, false ),
    Year_Month_Day_Hour_Min( 6 ,true ,true, false, true, false, false ),

    Year_DecimalMonth_Day( 7 , true ,true, true, false, false, false ),
    Year_Month_Day( 8 ,true ,true, false, false, false, false ),

    DecimalMonth_Day( 9 , false ,true, true, false, false, false ),
    Month_Day( 10 ,false ,true, false, false, false, false ),

    DecimalMonth_Day_Hour_Min( 11 , false ,true, true, true, false, false ),
    Month_Day_Hour_Min( 12 , false ,true, false, true, false, false ),

    Hour_Min( 100 , false ,false, true, true, false, false );

    TimePattern( int id, boolean showYear, boolean showMonth_Day, boolean decimalMonth, boolean showHour, boolean showSec, boolean showMS  ) {
        this.id = id;
        this.showYear = showYear;
        this.showMonthDay = showMonth_Day;
        this.decimalMonth = decimalMonth;
        this.showHour = showHour;
        this.showSec = showSec;
        this.showMS = showMS;
        // The pattern is fixed at construction. For example, Year_DecimalMonth_Day_Hour_Min yields
        // "yyyy MM/dd HH:mm" and Month_Day yields "MMM/dd ".
        this.pattern = makeTimeFormatPattern( showYear, showMonth_Day, decimalMonth, showHour, showSec, showMS );
    }

    public int getId() {
        return id;
    }
    public boolean isShowYear() {
        return showYear;
    }
    public boolean isDecimalMonth() {
        return decimalMonth;
    }
    public boolean isShowHour() {
        return showHour;
    }
    public boolean isShowSec() {
        return showSec;
    }
    public boolean isShowMS() {
        return showMS;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * Pieces are appended in the order year, month/day, then time. showSec counts only when
     * showHour is set, and showMS only when showSec is set. The year and month/day pieces each end
     * in a space, so a pattern without time ends in a space; all flags false gives an empty
     * pattern.
     */
    public static String makeTimeFormatPattern( boolean showYear, boolean showMonth_day, boolean decimalMonth, boolean showHour, boolean showSec, boolean showMS ) {

        String pattern = "";
        if( showYear ) {
            pattern += "yyyy ";
        }
        if( showMonth_day ) {
            if( decimalMonth ) {
                pattern += "MM";
            } else {
                pattern += "MMM";
            }
            pattern += "/dd ";
        }
        if( showHour ) {
            pattern += "HH:mm";
            if ( showSec ) {
                pattern += ":ss";
                if ( showMS ) {
                        pattern += ".SSS";
                    }
            }
        }

        return pattern;
    }

    /**
     * Start and stop are epoch milliseconds, compared as LocalDate values in the default time
     * zone. Different years put "yyyy MM/dd HH:mm" on both sides regardless of showYear. Within
     * one year, a different month or day gives a stop of "MM/dd HH:mm", and the same day gives
     * only "HH:mm" (such as 10:30) after " ~ ". The start side always carries the date, and
     * carries the year only when showYear is set.
     */
    public static String getTimeString( boolean showYear, long start, long stop ) {
        boolean decimalMonth = true;
        SimpleDateFormat df_start;
        SimpleDateFormat df_stop;

        LocalDate ldt_st = new LocalDate( start );
        LocalDate ldt_sp = new LocalDate( stop );

        if( ldt_st.getYear() != ldt_sp.getYear() ) {
            TimePattern tp = Year_DecimalMonth_Day_Hour_Min;
            df_start = new SimpleDateFormat( tp.getPattern() );
            df_stop = new SimpleDateFormat( tp.getPattern() );
        } else {
            if( ldt_st.getMonthOfYear() != ldt_sp.getMonthOfYear() ) {
                df_start = new SimpleDateFormat( makeTimeFormatPattern( showYear, true, decimalMonth, true, false, false) );
                df_stop = new SimpleDateFormat( TimePattern.DecimalMonth_Day_Hour_Min.getPattern() );
            } else if( ldt_st.getDayOfMonth() != ldt_sp.getDayOfMonth() ) {
                df_start = new SimpleDateFormat( makeTimeFormatPattern( showYear, true, decimalMonth, true, false, false) );
                df_stop = new SimpleDateFormat( TimePattern.DecimalMonth_Day_Hour_Min.getPattern() );
            } else {
                df_start = new SimpleDateFormat( makeTimeFormatPattern( showYear, true, decimalMonth, true, false, false) );
                df_stop = new SimpleDateFormat( TimePattern.Hour_Min.getPattern() );
            }
        }

        return df_start.format( new Date( start ) ) + " ~ " + df_stop.format( new Date( stop ) );
    }

    /**
     * Returns null when no constant has the id. Ids are not contiguous, with Hour_Min at 100.
     */
    public static TimePattern getInstance( int id ) {
        TimePattern ins = null;
        for( TimePattern p : TimePattern.values() ) {
            if( p.id == id ) {
                ins = p;
                break;
            }
        }
        return ins;
    }
    private int id;
    private boolean showYear;
    private boolean showMonthDay;
    private boolean decimalMonth;
    private boolean showHour;
    private boolean showSec;
    private boolean showMS;
    private String pattern;
}
