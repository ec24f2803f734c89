/*
 * The reply shape shared by every call that answers only with a result code and a message
 * (result 1 is success). The app also builds one itself through setup, to report a local outcome
 * (for example no network) in the same form as a server reply.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Common {

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;

        public Response() {
        }

        /**
         * Fills both fields at once, for replies the app makes up itself.
         */
        public void setup(Integer result, String message) {
            this.result = result;
            this.message = message;
        }

        public Integer getResult() {
            return result;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

    }
}
