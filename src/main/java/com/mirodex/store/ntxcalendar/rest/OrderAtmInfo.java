/*
 * Defines a "pJson" request body whose PJson items carry an order number, an expiry date, a bank
 * code and a vAccount, all as plain strings. RequestBody wraps the list, and Gson writes each
 * field under the key given in @SerializedName.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderAtmInfo {
    public static class PJson {
        @SerializedName("OrderNo")
        @Expose
        private String orderNo;
        /**
         * The expiry date is a string in whatever form the caller supplies; nothing here parses or
         * checks it.
         */
        @SerializedName("ExpireDate")
        @Expose
        private String expireDate;
        @SerializedName("BankCode")
        @Expose
        private String bankCode;
        /**
         * The JSON key keeps its lower-case "v" prefix, and the accessors are named getvAccount
         * and setvAccount to match.
         */
        @SerializedName("vAccount")
        @Expose
        private String vAccount;

        public PJson(String orderNo, String expireDate, String bankCode, String vAccount) {
            super();
            this.orderNo = orderNo;
            this.expireDate = expireDate;
            this.bankCode = bankCode;
            this.vAccount = vAccount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(String expireDate) {
            this.expireDate = expireDate;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getvAccount() {
            return vAccount;
        }

        public void setvAccount(String vAccount) {
            this.vAccount = vAccount;
        }


    }

    public static class RequestBody {
        @SerializedName("pJson")
        @Expose
        private List<PJson> pJson = null;

        /**
         * Stores the list reference as given. Gson reads it only when the body is serialised, so
         * whatever the list holds at that moment is sent.
         */
        public RequestBody(List<PJson> pJson) {
            super();
            this.pJson = pJson;
        }

        public List<PJson> getpJson() {
            return pJson;
        }

        public void setpJson(List<PJson> pJson) {
            this.pJson = pJson;
        }

    }
}
