/*
 * JSON shape of one page of the user's coupons (Shop/Coupon): the result code and message, the
 * total number of coupons as a string, and one Datum per coupon with its id, name, code (empty when
 * it is applied by id), expiry date text and used flag (1 when used). The id reads both as the
 * string the server sends (getId) and as a number (getID). Two coupons are equal when their ids
 * are, so a page fetched again adds no duplicates.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Coupons {

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("totalRow")
        @Expose
        private String totalRow;
        @SerializedName("data")
        @Expose
        private List<Datum> data = null;

        public Integer getResult() {
            return result;
        }

        public String getMessage() {
            return message;
        }

        public String getTotalRow() {
            return totalRow;
        }

        public List<Datum> getData() {
            return data;
        }

    }

    public static class Datum {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("couponName")
        @Expose
        private String couponName;
        @SerializedName("couponCode")
        @Expose
        private String couponCode;
        @SerializedName("expiryDate")
        @Expose
        private String expiryDate;
        @SerializedName("useFlag")
        @Expose
        private Integer useFlag;

        public String getId() {
            return id;
        }

        /**
         * The id as a number; Integer.parseInt throws for a missing or non-numeric id.
         */
        public Integer getID() {
            return Integer.parseInt(id);
        }

        public String getCouponName() {
            return couponName;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public Integer getUseFlag() {
            return useFlag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Datum)) return false;
            return Objects.equals(id, ((Datum) o).id);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(id);
        }
    }
}
