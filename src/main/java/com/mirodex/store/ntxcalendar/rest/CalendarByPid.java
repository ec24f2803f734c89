/*
 * JSON shape of the calendars that make up one bought package (Shop/Calendar/List?pid): the result
 * code and message, and one Datum per calendar with the package name and memo, its calendar type
 * (Y, M, F, ...) and its month id for monthly calendars.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CalendarByPid {

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("data")
        @Expose
        private List<Datum> data = null;

        public Integer getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public List<Datum> getData() {
            return data;
        }

    }

    public static class Datum {

        @SerializedName("PName")
        @Expose
        private String pName;
        @SerializedName("Memo")
        @Expose
        private String memo;
        @SerializedName("CalendarType")
        @Expose
        private String calendarType;
        @SerializedName("monthID")
        @Expose
        private Integer monthID;

        public String getPName() {
            return pName;
        }

        public String getMemo() {
            return memo;
        }

        public String getCalendarType() {
            return calendarType;
        }

        public Integer getMonthID() {
            return monthID;
        }

    }
}
