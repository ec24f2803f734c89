/*
 * JSON shape of one page of the store's package list (Shop/PackageList, by category or keyword):
 * the result code and message, the total number of rows as a string, and one Datum per package
 * with its id (a string), name, scheme label and colours, price and cost, favourite flag (0 or 1)
 * and preview image address.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageList {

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

        @SerializedName("PID")
        @Expose
        private String pid;
        @SerializedName("PName")
        @Expose
        private String pName;
        @SerializedName("SchemeName")
        @Expose
        private String schemeName;
        @SerializedName("BgColor")
        @Expose
        private String bgColor;
        @SerializedName("FontColor")
        @Expose
        private String fontColor;
        @SerializedName("Price")
        @Expose
        private Integer price;
        @SerializedName("Cost")
        @Expose
        private Integer cost;
        @SerializedName("loveFlag")
        @Expose
        private Integer loveFlag;
        @SerializedName("previewImage")
        @Expose
        private String previewImage;

        public String getPid() {
            return pid;
        }

        public String getPName() {
            return pName;
        }

        public String getSchemeName() {
            return schemeName;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getFontColor() {
            return fontColor;
        }

        public Integer getPrice() {
            return price;
        }

        public Integer getCost() {
            return cost;
        }

        public Integer getLoveFlag() {
            return loveFlag;
        }

        public void setLoveFlag(Integer loveFlag) {
            this.loveFlag = loveFlag;
        }

        public String getPreviewImage() {
            return previewImage;
        }

    }
}
