/*
 * Holds the Gson-mapped reply of a calendar listing call. Response carries a status code, a
 * message, a row count and a list of Datum entries, each with a product id, name, sort key and
 * preview image. Datum also has factories that build entries in code, without JSON, and give them
 * fixed negative pids of -1, -2 or -4 so they can sit beside server rows.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.List;

public class CalendarAll {

    private static final String TAG = "CalendarAll";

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

        @SerializedName("PID")
        @Expose
        private String pid;
        @SerializedName("PName")
        @Expose
        private String pName;
        @SerializedName("Sort")
        @Expose
        private Integer sort;
        @SerializedName("previewImage")
        @Expose
        private java.lang.String previewImage;

        /**
         * Logs and returns null when Device.ImageId rejects the sort value. Otherwise it returns
         * an entry with pid "-1", an empty name and preview, and the given sort. getPID() also
         * gives -1 for a missing pid, so the two read the same there.
         */
        public static Datum createInstance_default(int sort_image_id) {
            if (!Device.ImageId.isValidSort(sort_image_id)) {
                LogUtil.e(TAG, "createInstance_default - invalid sort=" + sort_image_id + " !");
                return null;
            }

            Datum datum = new Datum();

            datum.pid        = Integer.toString(-1);
            datum.pName      = "";
            datum.sort       = sort_image_id;
            datum.previewImage = "";

            return datum;
        }

        /**
         * Cannot fail: the sort always comes from Device.ImageId.Image04 and the pid is always
         * "-2".
         */
        public static Datum createInstance_photo() {
            Datum datum = new Datum();

            datum.pid        = Integer.toString(-2);
            datum.pName      = "";
            datum.sort       = Device.ImageId.Image04.getSort();
            datum.previewImage = "";

            return datum;
        }


        /**
         * Runs the same sort check as createInstance_default but sets pid "-4", and an invalid
         * sort returns null without logging.
         */
        public static Datum createInstance_self(int sort_image_id) {
            if (!Device.ImageId.isValidSort(sort_image_id)) {
                return null;
            }

            Datum datum = new Datum();

            datum.pid        = Integer.toString(-4);
            datum.pName      = "";
            datum.sort       = sort_image_id;
            datum.previewImage = "";

            return datum;
        }

        public String getPid() {
            return pid;
        }

        // missing or empty pid is reported as -1
        public int getPID() {
            // Any other value goes through Integer.parseInt, so "-2" becomes -2 and a non-numeric
            // pid throws NumberFormatException.
            if (null == pid || pid.length() == 0) {
                return -1;
            } else {
                return Integer.parseInt(pid);
            }
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPName() {
            return pName;
        }

        public void setPName(String pName) {
            this.pName = pName;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public java.lang.String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(java.lang.String previewImage) {
            this.previewImage = previewImage;
        }

        @Override
        public java.lang.String toString() {
            return "Datum{" +
                    "pid='" + pid + '\'' +
                    ", pName='" + pName + '\'' +
                    ", sort=" + sort +
                    ", previewImage='" + previewImage + '\'' +
                    '}';
        }
    }
}
