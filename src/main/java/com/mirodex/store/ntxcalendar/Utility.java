/*
 * Stateless static helpers. They cover text fields and text colour; converting month lists to and
 * from comma-separated strings; building price and content strings from string resources; checking
 * connectivity; copying JSONArray items into lists; compressing a bitmap to a file; and date
 * bounds built with Calendar and Joda-Time. No method depends on another's state, so they can be
 * called in any order.
 */
package com.mirodex.store.ntxcalendar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Utility functions ...
 */
public class Utility {
    private final static String TAG = Utility.class.getSimpleName();

    /**
     * Set Text with an alpha value to its TextView.
     */
    public static void textView_setTextAlphaColor(TextView tv, int alpha){
        // withAlpha applies the alpha (0 to 255) to every state in the text colour list, so
        // pressed or disabled colours fade too.
        ColorStateList csl = tv.getTextColors();
        csl = csl.withAlpha(alpha);
        tv.setTextColor(csl);
    }

    public static void editView_setText(EditText ed, int dig){
        editView_setText(ed, Integer.toString(dig));
    }
    public static void editView_setText(EditText ed, String txt){
        // A null or empty string both end up as empty text, so callers may pass null.
        if(txt!=null && txt.length()!=0)
            ed.setText(txt);
        else
            ed.setText("");
    }
    public static String editView_getText(EditText ed){
        Editable edittable = ed.getText();
        // A null Editable is returned as "" so callers never need a null check.
        if(edittable==null) return "";
        return edittable.toString();
    }

    /**
     * Get text field of TextInputEditText without white space.
     *
     * @param editor
     * @return String
     */
    public static String getTextInputEditorText(TextInputEditText editor)
    {
        // trim removes whitespace only at the ends; inner spaces are kept.
        return editor.getText().toString().trim();
    }

    /**
     * Convert a list of ints to one comma-separated String
     *
     * @param months
     * @return String
     */
    public static String makeMonthsIntList(ArrayList<Integer> months){
        // The empty check prevents substring(0, -1) below, which would throw.
        if(months.size()==0)
            return "";
        String strVal = "";
        for(int i=0; i<months.size(); i++){
            strVal += months.get(i);
            strVal += ",";
        }
        // Drops the trailing comma; for example, [1, 5, 12] builds "1,5,12," and returns "1,5,12".
        return strVal.substring( 0, strVal.length()-1 );
    }

    /**
     * Make a integer List from a string
     *
     * @param mrs : 1,2,..., 12
     * @return List
     */
    public static ArrayList<Integer> makeIntArray(String mrs){
        ArrayList<Integer> lst = new ArrayList<>();
        if(mrs==null || mrs.length()==0) return lst;

        // Each piece is trimmed before parsing, so "1, 5,12" gives [1, 5, 12]; an empty or
        // non-numeric piece, as in "1,,2", throws NumberFormatException to the caller.
        String[] maNS = mrs.split(",");
        for(int i=0; i<maNS.length; i++) {
            int maN = Integer.parseInt( maNS[i].trim() );
            lst.add( maN );
        }
        return lst;
    }

    /**
     * Make price string with unit description
     *
     * @param context : application context
     * @param unitTimes : 1 for month or 12 for year
     * @param price : price will be shown
     * @return String :
     *
     * For example, ( English )
     * "NT$ 80/month" if unitTimes = 1
     * "NT$ 280/year" if unitTimes = 12
     *
     * For example, ( 繁體 )
     * "NT$ 80/月" if unitTimes = 1
     * "NT$ 280/年" if unitTimes = 12
     *
     */
    public static String makePriceString(Context context, int unitTimes, int price){

        String htmlPN = context.getString(R.string.nt_dollar) + "$ " + price;
        // Any unitTimes other than 1 or 12 adds no unit suffix; for example, unitTimes 3 and price
        // 80 gives the currency text followed by "$ 80".
        if( 1 == unitTimes ) {
            htmlPN += "/" + context.getString(R.string.month);
        } else if(12 == unitTimes)
            htmlPN += "/" + context.getString(R.string.year);

        return htmlPN;
    }

    /**
     * Make the string with application quotation
     */
    public static String makeContentString(Context context, int yearPic, int monthPic, int dayPic, int freePic){
        // Each non-zero count adds its number and unit string, with a comma-space or single-space
        // separator picked from the counts before it; the stop symbol always ends the string.
        String content = context.getString(R.string.title_content);
        if(yearPic>0){
            content += " " + yearPic;
            content += context.getString(R.string.unit_piece_by_year);
        }
        if(monthPic>0){
            content += (yearPic>0) ? ", " : " ";
            content += + monthPic;
            content += context.getString(R.string.unit_piece_by_month);
        }
        if(dayPic>0){
            content += (yearPic>0 || monthPic>0) ? ", " : " ";
            content += + dayPic;
            content += context.getString(R.string.unit_piece_by_day);
        }
        if(freePic>0){
            content += (yearPic>0 || monthPic>0 || dayPic>0) ? ", " : " ";
            content += + freePic;
            content += context.getString(R.string.unit_piece_by_customize);
        }
        content += context.getString(R.string.symbol_string_stop);
        return content;

    }

    /**
     *  Check if any network is available
     *
     * @param context (Activity)
     */
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        if(cm==null) return false;

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if(ni==null) return false;

        return ni.isConnected();
    }

    /**
     * Cast JSONArray to ArrayList of Objects
     */
    public static ArrayList<Object> jsonAryToObjs(JSONArray jary){
        ArrayList<Object> objs = new ArrayList<>();

        int N = jary.length();
        for(int i=0; i<N; i++) {
            Object obj = null;
            try {
                // On a JSONException, the items read so far are returned instead of throwing.
                obj = jary.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                return objs;
            }
            objs.add(obj);
        }
        return objs;
    }
    /**
     * Cast JSONArray to ArrayList of T.
     * Stops at a JSONException and returns the items read so far; returns null on a cast failure.
     */
    public static <T> ArrayList<T> jsonAryToT(JSONArray jary) {
        ArrayList<T> objs = new ArrayList<>();

        boolean ok = true;
        int N = jary.length();
        for(int i=0; i<N; i++) {
            Object obj = null;
            try {
                obj = jary.get(i);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }

            try {
                objs.add( (T)obj );
            } catch (ClassCastException ex) {
                ok = false;
                ex.printStackTrace();
                LogUtil.e(TAG, "jsonAryToObjs : obj["+i+"] is not an instance of T - " +
                              "return failed." );
                break;
            }
        }
        return ok?objs:null;

    }

    /**
     * 此方法是用來做自訂界面裁切後的圖片轉換與保存
     *
     * @param format CompressFormat 格式
     * @param bmp Bitmap 來源圖片檔
     * @param path sdcard目錄路徑
     */
    public static void bitmapSave(Bitmap.CompressFormat format, Bitmap bmp, String path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 90; while the output is over 150 KB by integer division (at least
        // 154,624 bytes) and the quality is above 5, it steps down by 5 and re-encodes. Quality
        // therefore never drops below 5, after at most 17 re-encodes.
        int options = 90;
        bmp.compress(format, options, baos);
        while(baos.size()/1024 > 150 && options>5) {
            LogUtil.i(TAG, "bitmapSave - quality=" + options + " size=" + baos.size() + ">100K" +
                          " - start image compress ..." );

            options -= 5;
            baos.reset();
            bmp.compress(format, options, baos);
        }
        LogUtil.i(TAG, "bitmapSave - quality=" + options + " size=" + baos.size() );

        File file = new File(path);
        // An existing file is deleted first, so the new bytes replace it instead of being
        // appended.
        if (file.exists()){
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            // Write errors are printed and swallowed; the caller gets no signal that the file was
            // not written.
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }



    /** Check if checkDate is exactly Date.Today
     */
    public static boolean checkIsToday(Calendar checkDate){
        if(checkDate==null) return false;

        //check if earlier than today
        Calendar today = Calendar.getInstance();
        // The lower bound is today at 00:00:00.000 and the upper bound today at 23:59:59.999, both built from
        // the current date; anything outside them returns false.
        int todayYear = today.get(Calendar.YEAR);
        int todayMonth = today.get(Calendar.MONTH);
        int todayDay = today.get(Calendar.DATE);
        today.set(todayYear, todayMonth, todayDay, 0, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if(checkDate.before(today))
        {
            LogUtil.e(TAG, "checkIsToday : checkDate is before today !");
            return false;
        }

        //check if later than today
        today.set(todayYear, todayMonth, todayDay, 23, 59);
        today.set(Calendar.SECOND, 59);
        today.set(Calendar.MILLISECOND, 999);
        if(checkDate.after(today))
        {
            LogUtil.e(TAG, "checkIsToday : checkDate is after today !");
            return false;
        }

        LogUtil.i(TAG, "checkIsToday : checkDate is today !");
        return true;
    }

    /**
     * Get the last day of the current month
     * @return date contains the last day of this month
     */
    public static LocalDate getLastDayOfMonth(LocalDate current){
        // Takes the month index and the day count for the given year from MonthInfo, then sets
        // them on a Calendar. The month index must therefore follow Calendar's zero-based
        // numbering.
        MonthInfo monthInfo = MonthInfo.getInstanceByMonthID(current.getMonthOfYear());
        int mthIdx = monthInfo.getCalendarMonth();
        int year = current.getYear();
        int days = monthInfo.getDays(year);
        Calendar calendar = Calendar.getInstance();
        // Only the date fields matter here, since LocalDate.fromCalendarFields drops the time.
        calendar.set(year, mthIdx, days, 0, 0);
        return LocalDate.fromCalendarFields(calendar);
    }

    /**
     * Get the first day of the current month
     * @return date contains the first day of this month
     */
    public static LocalDate get1stDayOfMonth(LocalDate current){
        // Joda months run 1 to 12 and Calendar months 0 to 11, so March (3) becomes 2.
        int month = current.getMonthOfYear() - 1;//跟Calendar同步所以要-1
        int year = current.getYear();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1, 0, 0);
        return LocalDate.fromCalendarFields(calendar);
    }

    /**
     * Get tomorrow's start time in milliseconds
     */
    public static long timeTomorrowStart() {
        // Uses the default time zone; Joda's start of day is the first valid instant of that day.
        DateTime midnight = new LocalDate().plusDays(1).
                toDateTimeAtStartOfDay();
        return midnight.getMillis();
    }
}
