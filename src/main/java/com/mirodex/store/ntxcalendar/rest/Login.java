/*
 * JSON shapes for signing in: RequestBody carries the e-mail, password and the phone's name (sn)
 * for Shop/Login, PostRefreshToken carries the refresh token (and a device string) for
 * Shop/RefreshToken, and Response is what the guest login, the user login and the token refresh
 * all answer: the result code and message, the access token with its expiry, the refresh token,
 * and the account's name, schedule flag, mall flag and type.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {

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
        @SerializedName("expires")
        @Expose
        private String expires;
        @SerializedName("username")
        @Expose
        private String username;
        @SerializedName("refreshToken")
        @Expose
        private String refreshToken;
        @SerializedName("scheduleFlag")
        @Expose
        private Integer scheduleFlag;
        @SerializedName("openMall")
        @Expose
        private Integer openMall;
        @SerializedName("accountType")
        @Expose
        private String accountType;

        public Integer getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public String getToken() {
            return token;
        }

        public String getExpires() {
            return expires;
        }

        public String getUsername() {
            return username;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public Integer getScheduleFlag() {
            return scheduleFlag;
        }

        public Integer getOpenMall() {
            return openMall;
        }

        public String getAccountType() {
            return accountType;
        }

    }

    public static class RequestBody {

        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("password")
        @Expose
        private String password;
        @SerializedName("sn")
        @Expose
        private String sn;

        public RequestBody(String email, String password, String sn) {
            super();
            this.email = email;
            this.password = password;
            this.sn = sn;
        }

    }

    public static class PostRefreshToken {

        @SerializedName("refreshToken")
        @Expose
        private String refreshToken;
        @SerializedName("device")
        @Expose
        private String device;

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

    }
}
