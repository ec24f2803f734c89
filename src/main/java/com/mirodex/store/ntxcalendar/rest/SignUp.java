/*
 * JSON shapes for creating an account (Customer/New): the request wraps one PJson entry (e-mail,
 * user name, password) in a "pJson" list, and the reply carries the result code and message.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SignUp {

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

    public static class PJson {

        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("password")
        @Expose
        private String password;

        public PJson(String email, String username, String password) {
            super();
            this.email = email;
            this.username = username;
            this.password = password;
        }

    }

    public static class RequestBody {

        @SerializedName("pJson")
        @Expose
        private List<PJson> pJson = null;

        public RequestBody(List<PJson> pJson) {
            super();
            this.pJson = pJson;
        }

    }
}
