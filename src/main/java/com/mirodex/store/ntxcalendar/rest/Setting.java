/*
 * JSON shapes for the account's calendar settings on Shop/Calendar/Setting. A GET answers
 * Response: one Datum per device slot (its sort number, the package id, the calendar SVG, the
 * package name and memo). A POST sends RequestBody (the day's schedule entries, the days of month
 * that have jobs, and the slot's sort number) and answers ResponseImage, whose image is the
 * slot's picture rendered by the server, Base64-encoded.
 */
package com.mirodex.store.ntxcalendar.rest;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Setting {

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

        @SerializedName("sort")
        @Expose
        private Integer sort;
        @SerializedName("pid")
        @Expose
        private Integer pid;
        @SerializedName("svg")
        @Expose
        private String svg;
        @SerializedName("pName")
        @Expose
        private String pName;
        @SerializedName("memo")
        @Expose
        private String memo;

        public Integer getSort() {
            return sort;
        }

        public Integer getPid() {
            return pid;
        }

        public String getSvg() {
            return svg;
        }

        public String getPName() {
            return pName;
        }

        public String getMemo() {
            return memo;
        }

    }

    public static class ResponseImage {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("image")
        @Expose
        private String image;

        public Integer getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public String getImage() {
            return image;
        }

        /**
         * Decodes the Base64 image into a bitmap; null when there is no image or it is not a
         * picture.
         */
        public Bitmap getImageBitmap() {
            if (image == null || image.isEmpty())
                return null;
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

    }

    /**
     * One entry of the day's schedule: a time ("HH:mm") and the job text.
     */
    public static class Schedule {

        @SerializedName("time")
        @Expose
        private String time;
        @SerializedName("job")
        @Expose
        private String job;

        public Schedule(String time, String job) {
            super();
            this.time = time;
            this.job = job;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

    }

    public static class RequestBody {

        @SerializedName("schedule")
        @Expose
        private List<Schedule> schedule = null;
        @SerializedName("jobDay")
        @Expose
        private String jobDay;
        @SerializedName("sort")
        @Expose
        private Integer sort;

        public RequestBody(List<Schedule> schedule, String jobDay, int sort) {
            super();
            this.schedule = schedule;
            this.jobDay = jobDay;
            this.sort = sort;
        }

        public List<Schedule> getSchedule() {
            return schedule;
        }

        public void setSchedule(List<Schedule> schedule) {
            this.schedule = schedule;
        }

        public String getJobDay() {
            return jobDay;
        }

        public void setJobDay(String jobDay) {
            this.jobDay = jobDay;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

    }
}
