/*
 * Models the JSON body posted to publish calendars: a RequestBody wraps a list of PJson entries.
 * Each entry carries a sort position, a package id and the ctype, addunit, fixdate and memo
 * values. Gson writes each field under its @SerializedName key; @Expose matters only if the Gson
 * instance excludes fields without it.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Calendar{
    public static class RequestBody {
        @Expose
        @SerializedName("pJson")
        private List<PJson> pJson;

        /**
         * Leaves pJson null; Gson omits null fields unless it is configured to serialize nulls, so
         * the key is then absent from the JSON.
         */
        public RequestBody(){
            pJson = null;
        }
        public RequestBody(List<PJson> pJason){
            this.pJson = pJason;
        }

        public List<PJson> getpJson() {
            return pJson;
        }

        public void setpJson(List<PJson> pJson) {
            this.pJson = pJson;
        }
    }


    public static class PJson {
        @Expose
        @SerializedName("sort")
        private Integer sort;
        @Expose
        @SerializedName("pid")
        private Integer pid;
        @Expose
        @SerializedName("ctype")
        private String ctype;
        @Expose
        @SerializedName("addunit")
        private Integer addunit;
        @Expose
        @SerializedName("fixdate")
        private String fixdate;
        /**
         * These annotations apply to memo; the blank line between them and the field does not
         * matter.
         */
        @Expose
        @SerializedName("memo")

        private String memo;

        public PJson(Integer sort, Integer pid, String ctype, Integer addunit, String fixdate, String memo) {
            this.sort = sort;
            this.pid = pid;
            this.ctype = ctype;
            this.addunit = addunit;
            this.fixdate = fixdate;
            this.memo = memo;
        }
        public PJson() {
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public Integer getPid() {
            return pid;
        }

        /**
         * Parses the string as a decimal int, for example "12" sets pid to 12. A null, empty or
         * non-numeric string throws NumberFormatException and leaves pid unchanged.
         */
        public void setPid(String strPID) { this.pid = Integer.parseInt(strPID); }

        public void setPid(Integer pid) { this.pid = pid; }

        public String getCtype() {
            return ctype;
        }

        public void setCtype(String ctype) {
            this.ctype = ctype;
        }

        public Integer getAddunit() {
            return addunit;
        }

        public void setAddunit(Integer addunit) {
            this.addunit = addunit;
        }

        public String getFixdate() {
            return fixdate;
        }

        public void setFixdate(String fixdate) {
            this.fixdate = fixdate;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
    }
}
