/*
 * Defines the JSON shapes for cart calls. Gson reads Response, which holds an overall totalPrice
 * and a list of cart entries. Each entry has a product id, name, sort key, unit and total price,
 * preview, SVG, availability flag, scheme and months. On the request side, lists are wrapped under
 * a "pJson" key. RequestBody carries PJson items, each pairing an id with a months string.
 * RequestBodyDelete carries PJsonDelete items, each pairing an id with a monthID string.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cart {

    public static class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * The overall total arrives as a string, while each Datum's totalPrice is an integer.
         */
        @SerializedName("totalPrice")
        @Expose
        private String totalPrice;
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

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }

    }

    public static class Datum {

        @SerializedName("PID")
        @Expose
        private String pid;
        @SerializedName("PName")
        @Expose
        private String pName;
        @SerializedName("Sort")
        @Expose
        private Integer sort;
        /**
         * Price and totalPrice are boxed, so an absent key leaves null and unboxing it would throw
         * NullPointerException.
         */
        @SerializedName("Price")
        @Expose
        private Integer price;
        @SerializedName("totalPrice")
        @Expose
        private Integer totalPrice;
        @SerializedName("previewImage")
        @Expose
        private String previewImage;
        /**
         * The SVG text is kept exactly as received.
         */
        @SerializedName("SVG")
        @Expose
        private String svg;
        /**
         * The raw integer from the reply; nothing in this class interprets its values.
         */
        @SerializedName("availFlag")
        @Expose
        private Integer availFlag;
        @SerializedName("Scheme")
        @Expose
        private String scheme;
        /**
         * Held as one string, like PJson.months, and not split or parsed here.
         */
        @SerializedName("months")
        @Expose
        private String months;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getPName() {
            return pName;
        }

        public void setPName(String pName) {
            this.pName = pName;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public Integer getPrice() {
            return price;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public Integer getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(Integer totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

        public String getSvg() {
            return svg;
        }

        public void setSvg(String svg) {
            this.svg = svg;
        }

        public Integer getAvailFlag() {
            return availFlag;
        }

        public void setAvailFlag(Integer availFlag) {
            this.availFlag = availFlag;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public String getMonths() {
            return months;
        }

        public void setMonths(String months) {
            this.months = months;
        }

    }

    /**
     * Element of RequestBodyDelete; unlike PJson, it sends a "monthID" key instead of "months".
     */
    public static class PJsonDelete {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("monthID")
        @Expose
        private String monthID;

        /**
         * Sets both fields; by default Gson leaves null fields out of the output unless
         * serializeNulls is enabled.
         */
        public PJsonDelete(Integer id, String monthID) {
            super();
            this.id = id;
            this.monthID = monthID;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getMonthID() {
            return monthID;
        }

        public void setMonthID(String monthID) {
            this.monthID = monthID;
        }

    }

    /**
     * Element of RequestBody, pairing a product id with a months string.
     */
    public static class PJson {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("months")
        @Expose
        private String months;

        public PJson(Integer id, String months) {
            super();
            this.id = id;
            this.months = months;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getMonths() {
            return months;
        }

        public void setMonths(String months) {
            this.months = months;
        }

    }

    /**
     * Serialises as {"pJson": [...]}, one PJsonDelete per entry.
     */
    public static class RequestBodyDelete {

        @SerializedName("pJson")
        @Expose
        private List<PJsonDelete> pJson = null;

        public RequestBodyDelete(List<PJsonDelete> pJson) {
            super();
            this.pJson = pJson;
        }

        public List<PJsonDelete> getpJson() {
            return pJson;
        }

        public void setpJson(List<PJsonDelete> pJson) {
            this.pJson = pJson;
        }

    }

    /**
     * Serialises as {"pJson": [...]} holding PJson items. The constructor keeps the caller's list
     * reference, so later changes to that list appear in the body.
     */
    public static class RequestBody {

        @SerializedName("pJson")
        @Expose
        private List<PJson> pJson = null;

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
