/*
 * JSON shape of the firmware update list (Device/OTA): the result code and one Datum per firmware
 * build with its version, download address and MD5 checksum. Status names the release states the
 * list can be filtered by; getAbbr is the value sent as the status query parameter.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OTA {

    public enum Status {
        Approved("A");

        private final String abbr;

        Status(String abbr) {
            this.abbr = abbr;
        }

        public String getAbbr() {
            return abbr;
        }
    }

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

        @SerializedName("version")
        @Expose
        private String version;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("md5")
        @Expose
        private String md5;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

    }
}
