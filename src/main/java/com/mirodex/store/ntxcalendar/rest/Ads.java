/*
 * JSON shape of the store's ad banner reply (Ad/banner): the result code and a list of ads, each
 * with the full address of its picture and the link it opens when tapped (empty when it has none).
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ads {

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

        public List<Datum> getData() {
            return data;
        }

    }

    public static class Datum {

        @SerializedName("fullPath")
        @Expose
        private String fullPath;
        @SerializedName("linkUrl")
        @Expose
        private String linkUrl;

        public String getFullPath() {
            return fullPath;
        }

        public void setFullPath(String fullPath) {
            this.fullPath = fullPath;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

    }
}
