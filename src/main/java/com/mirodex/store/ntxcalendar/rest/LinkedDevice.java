/*
 * JSON shape of the reply naming the device last linked to the account (Device/LastID): the
 * result code, its MAC address, and the message, which carries the device's serial number.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkedDevice {

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("mac")
        @Expose
        private String mac;

        public Integer getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public String getMac() {
            return mac;
        }

    }
}
