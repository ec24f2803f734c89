/*
 * Gson-mapped shapes for an order-list reply. A Response envelope holds a result code, a message
 * and a list of Datum orders. Each order holds totals, payment details and a nested list of
 * OrderDetail line items. Data flows one way: Gson walks Response.data into Datum, then
 * Datum.orderDetail into the nested OrderDetail class, matching the keys named in the
 * SerializedName annotations. No field is checked or defaulted, so every absent key surfaces as
 * null through its getter.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Orders {
    /**
     * Envelope for the order list. Its data list stays null when "data" is absent or JSON null,
     * and is empty only when the server sends an empty array, so callers must handle both.
     */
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

        public void setResult(Integer result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }
    }

    /**
     * Inside Orders, the simple name OrderDetail resolves to this nested class, not to the
     * top-level OrderDetail type in the same package. Code outside must write Orders.OrderDetail
     * to reach it. It carries only an order number, package ID, return flag and preview image for
     * one line item.
     */
    public static class OrderDetail {

        @SerializedName("OrderNo")
        @Expose
        private String orderNo;
        @SerializedName("PackageID")
        @Expose
        private Integer packageID;
        @SerializedName("ReturnFlag")
        @Expose
        private Integer returnFlag;
        @SerializedName("previewImage")
        @Expose
        private String previewImage;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public Integer getPackageID() {
            return packageID;
        }

        public void setPackageID(Integer packageID) {
            this.packageID = packageID;
        }

        public Integer getReturnFlag() {
            return returnFlag;
        }

        public void setReturnFlag(Integer returnFlag) {
            this.returnFlag = returnFlag;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

    }

    public static class Datum {

        @SerializedName("OrderNo")
        @Expose
        private String orderNo;
        @SerializedName("TotalPurchases")
        @Expose
        private Integer totalPurchases;
        @SerializedName("TotalRefund")
        @Expose
        private Integer totalRefund;
        @SerializedName("Items")
        @Expose
        private Integer items;
        @SerializedName("BankCode")
        @Expose
        private String bankCode;
        @SerializedName("vAccount")
        @Expose
        private String vAccount;
        /**
         * Declared as Object, so Gson keeps whatever JSON type arrives: a string becomes a String,
         * a number a Double, an object a map, and JSON null stays null. Callers must test the
         * runtime type before casting.
         */
        @SerializedName("ExpireDate")
        @Expose
        private Object expireDate;
        @SerializedName("OrderFlag")
        @Expose
        private String orderFlag;
        @SerializedName("Payment")
        @Expose
        private String payment;
        /**
         * Filled with nested OrderDetail objects from the "OrderDetail" key; null when that key is
         * missing.
         */
        @SerializedName("OrderDetail")
        @Expose
        private List<OrderDetail> orderDetail = null;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public Integer getTotalPurchases() {
            return totalPurchases;
        }

        public void setTotalPurchases(Integer totalPurchases) {
            this.totalPurchases = totalPurchases;
        }

        public Integer getTotalRefund() {
            return totalRefund;
        }

        public void setTotalRefund(Integer totalRefund) {
            this.totalRefund = totalRefund;
        }

        public Integer getItems() {
            return items;
        }

        public void setItems(Integer items) {
            this.items = items;
        }

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        /**
         * The accessor names follow the field's lowercase first letter, giving getvAccount and
         * setvAccount rather than getVAccount.
         */
        public String getvAccount() {
            return vAccount;
        }

        public void setvAccount(String vAccount) {
            this.vAccount = vAccount;
        }

        public Object getExpireDate() {
            return expireDate;
        }

        public void setExpireDate(Object expireDate) {
            this.expireDate = expireDate;
        }

        public String getOrderFlag() {
            return orderFlag;
        }

        public void setOrderFlag(String orderFlag) {
            this.orderFlag = orderFlag;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public List<OrderDetail> getOrderDetail() {
            return orderDetail;
        }

        public void setOrderDetail(List<OrderDetail> orderDetail) {
            this.orderDetail = orderDetail;
        }

    }
}
