/*
 * JSON shapes for checking out the cart (Shop/CheckOut). RequestBody names the payment kind, where
 * the order comes from, the grantee and user fields, and a "pJson" list of PJson items (package id,
 * price, months). The reply carries the result code, the message, and the token that the payment
 * gateway is then started with.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Checkout {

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

    public static class PJson {

        @SerializedName("pid")
        @Expose
        private Long pid;
        @SerializedName("price")
        @Expose
        private Integer price;
        @SerializedName("months")
        @Expose
        private String months;

        public PJson(long pid, int price, String months) {
            super();
            this.pid = pid;
            this.price = price;
            this.months = months;
        }

    }

    public static class RequestBody {

        @SerializedName("payment")
        @Expose
        private String payment;
        @SerializedName("from")
        @Expose
        private String from;
        @SerializedName("grantee")
        @Expose
        private String grantee;
        @SerializedName("userJson")
        @Expose
        private String userJson;
        @SerializedName("pJson")
        @Expose
        private List<PJson> pJson = null;

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setGrantee(String grantee) {
            this.grantee = grantee;
        }

        public void setUserJson(String userJson) {
            this.userJson = userJson;
        }

        public void setpJson(List<PJson> pJson) {
            this.pJson = pJson;
        }

    }
}
