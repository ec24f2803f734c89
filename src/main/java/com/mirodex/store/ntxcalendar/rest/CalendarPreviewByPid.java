/*
 * Maps a preview reply for one calendar product and regroups its rows for lookup. Gson fills
 * Response and Datum, and each Datum carries a CalendarType code, a month id, an index and a
 * preview image. createForeseeData walks the rows once and sorts them by type into four places: a
 * map of month rows, a per-month SparseArray of day rows keyed by idx, an ordered list of months,
 * and single Y and F entries. It stores these in a ForeseeData whose getters read them back.
 */
package com.mirodex.store.ntxcalendar.rest;

import android.util.SparseArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirodex.store.ntxcalendar.CalendarType;
import com.mirodex.store.ntxcalendar.MonthInfo;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarPreviewByPid {

    private static final String TAG = "CalendarPreviewByPid";

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private java.lang.String message;
        @SerializedName("totalRow")
        @Expose
        private java.lang.String totalRow;
        @SerializedName("data")
        @Expose
        private List<Datum> data = null;

        public Integer getResult() {
            return result;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        public java.lang.String getMessage() {
            return message;
        }

        public void setMessage(java.lang.String message) {
            this.message = message;
        }

        public java.lang.String getTotalRow() {
            return totalRow;
        }

        public void setTotalRow(java.lang.String totalRow) {
            this.totalRow = totalRow;
        }

        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }

    }

    public static class Datum {

        @SerializedName("idx")
        @Expose
        private Integer idx;
        @SerializedName("monthID")
        @Expose
        private Integer monthID;
        @SerializedName("CalendarType")
        @Expose
        private String calendarType;
        @SerializedName("previewImage")
        @Expose
        private java.lang.String previewImage;

        public Integer getMonthID() {
            return monthID;
        }

        public void setMonthID(Integer monthID) {
            this.monthID = monthID;
        }

        public java.lang.String getCalendarType() {
            return calendarType;
        }

        public void setCalendarType(java.lang.String calendarType) {
            this.calendarType = calendarType;
        }

        public Integer getIdx() {
            return idx;
        }

        public void setIdx(Integer idx) {
            this.idx = idx;
        }

        public java.lang.String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(java.lang.String previewImage) {
            this.previewImage = previewImage;
        }

    }


    /**
     * Only createForeseeData builds this, because the constructor is private. Its getters return
     * the same maps and list that method built, not copies.
     */
    public static class ForeseeData {
        private Response response;

        // Map<MonthInfo, Data> : for M
        private Map<MonthInfo, Datum> mapMonth;

        // Map<MonthInfo, Map<idx, Data>> : for D
        private Map<MonthInfo, SparseArray<Datum>> mapDaysByMonth;

        /**
         * Months of the M rows in the order they arrived, each listed once, since the first row
         * for a month wins.
         */
        private ArrayList<MonthInfo> aryMonthInfo;


        // Data : for Y
        private Datum dataY;

        // Data : for F
        private Datum dataF;

        private ForeseeData(Response response, Map<MonthInfo, Datum> mapMonth, Map<MonthInfo, SparseArray<Datum>> mapDaysByMonth, ArrayList<MonthInfo> aryMonthInfo, Datum dataY, Datum dataF) {
            this.response    = response;
            this.mapMonth      = mapMonth;
            this.mapDaysByMonth   = mapDaysByMonth;
            this.aryMonthInfo    = aryMonthInfo;
            this.dataY       = dataY;
            this.dataF       = dataF;
        }

        public Datum getYearData() {
            return dataY;
        }

        public Datum getCustomData() {
            return dataF;
        }

        /**
         * Returns null for a month that had no valid D rows.
         */
        public SparseArray<Datum> getDaysDataByMonth(MonthInfo month_info) {
            return mapDaysByMonth.get(month_info);
        }

        /**
         * Returns null for a month without an M row.
         */
        public Datum getMonthData(MonthInfo mn) {
            return mapMonth.get(mn);
        }

        public ArrayList<MonthInfo> getMonthsData() {
            return aryMonthInfo;
        }

        public Response getResponse() {
            return response;
        }
    }

    /**
     * Returns null for a null response, for missing or empty data, or when totalRow differs from
     * the number of rows; for example, totalRow "12" with 11 rows gives null. A null or
     * non-numeric totalRow throws NumberFormatException.
     */
    public static ForeseeData createForeseeData(Response response) {
        if (null == response) {
            return null;
        }

        List<Datum> aryRaw = response.getData();
        int total_row = Integer.parseInt(response.totalRow);

        if (null == aryRaw || aryRaw.size() == 0 || total_row != aryRaw.size()) {
            return null;
        }

        // ---------- parse ----------

        Map<MonthInfo, Datum> mapMonth = new HashMap<MonthInfo, Datum>();
        Map<MonthInfo, SparseArray<Datum>> mapDay = new HashMap<MonthInfo, SparseArray<Datum>>();
        ArrayList<MonthInfo> aryMonthInfo = new ArrayList<MonthInfo>();

        Datum dataY = null;
        Datum dataF = null;

        // A single pass in reply order. A later Y or F row overwrites an earlier one, and a later
        // D row with the same month and idx replaces the earlier one.
        for (Datum data : aryRaw) {
            CalendarType ct = CalendarType.getInstance(data.getCalendarType());
            MonthInfo mn = MonthInfo.getInstanceByMonthID(data.getMonthID());

            if (CalendarType.D == ct) {
                if (null == mn) {
                    LogUtil.e(TAG, "createForeseeData : got invalid day data ! Ignore and continue !");
                    continue;
                }

                // Creates the month's SparseArray on first use, so two day rows for one month with
                // idx 1 and 2 end up in a single array holding both.
                SparseArray<Datum> saDay = mapDay.get(mn);
                if (null == saDay) {
                    saDay = new SparseArray<Datum>();
                    mapDay.put(mn, saDay);
                }
                saDay.put(data.getIdx(), data);
            } else if (CalendarType.M == ct) {
                if (null == mn) {
                    LogUtil.e(TAG, "createForeseeData : got invalid day data ! Ignore and continue !");
                    continue;
                }

                // Duplicate M rows are logged and skipped, which keeps aryMonthInfo and mapMonth
                // in step at one entry per month.
                if (mapMonth.containsKey(mn)) {
                    LogUtil.e(TAG, "createForeseeData : duplicate month [" + mn + "] detected ! Ignore and continue !");
                    continue;
                }

                aryMonthInfo.add(mn);

                mapMonth.put(mn, data);
            } else if (CalendarType.Y == ct) {
                dataY = data;
            } else if (CalendarType.F == ct) {
                dataF = data;
            }
        }

        ForeseeData foreseeData = new ForeseeData(response, mapMonth, mapDay, aryMonthInfo, dataY, dataF);
        return foreseeData;
    }
}
