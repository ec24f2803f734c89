/*
 * JSON shape of the reply giving a font's download address (Shop/Font). Nothing in the app starts
 * this call, so only the result code and message every reply carries are read.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FontUrl {

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;

        public Integer getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

    }
}
