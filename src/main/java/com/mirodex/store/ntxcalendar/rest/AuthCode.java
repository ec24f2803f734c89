/*
 * JSON shape of the reply to checking a password-reset code (Customer/AuthCode/{code}): the result
 * code, the message, and the token that then authorises setting the new password.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthCode {

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("token")
        @Expose
        private String token;

        public Integer getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public String getToken() {
            return token;
        }

    }
}
