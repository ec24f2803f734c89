/*
 * Gson-mapped shapes for an order-detail reply. A Response envelope carries a result code, a
 * message, a trade date string and a list of Datum rows. Each row describes one purchased item:
 * its package, price, return flag, preview image and calendar scheme fields. Nothing here parses
 * or validates anything. Gson fills the private fields by matching the JSON keys in the
 * SerializedName annotations, and callers read them back through the getters. Keys are
 * case-sensitive, so the mix of lowercase and capitalized names must match the reply exactly.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderDetail {
    /**
     * Envelope for the whole reply. Every field is a boxed number or a reference, so any key
     * missing from the JSON makes its getter return null rather than 0 or an empty string. Callers
     * must check result and data for null before unboxing or iterating.
     */
    public static class Response {

        /**
         * Expose only has an effect when the Gson instance is built to exclude unannotated fields.
         * Every field here carries it, so both Gson settings map the same set of fields.
         */
        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        @SerializedName("tradeDate")
        @Expose
        private String tradeDate;
        /**
         * Stays null when the reply has no "data" key or sends JSON null. An empty JSON array
         * yields an empty list instead, so null and empty are separate cases for callers.
         */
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

        public String getTradeDate() {
            return tradeDate;
        }

        public void setTradeDate(String tradeDate) {
            this.tradeDate = tradeDate;
        }

        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }

    }

    /**
     * One item in the reply. The mapped keys differ in case from the field names: "PackageName"
     * fills packageName, while "months" and "previewImage" stay lowercase. Renaming a field leaves
     * the mapping intact, but changing a SerializedName value breaks it.
     */
    public static class Datum {

        @SerializedName("months")
        @Expose
        private String months;
        @SerializedName("PackageName")
        @Expose
        private String packageName;
        @SerializedName("Price")
        @Expose
        private Integer price;
        @SerializedName("ReturnFlag")
        @Expose
        private Integer returnFlag;
        @SerializedName("previewImage")
        @Expose
        private String previewImage;
        @SerializedName("SchemeName")
        @Expose
        private String schemeName;
        /**
         * The four picture counts and monthUnit are Integer, so an absent key reads back as null,
         * not zero.
         */
        @SerializedName("YearPic")
        @Expose
        private Integer yearPic;
        @SerializedName("MonthPic")
        @Expose
        private Integer monthPic;
        @SerializedName("DayPic")
        @Expose
        private Integer dayPic;
        @SerializedName("FreePic")
        @Expose
        private Integer freePic;
        @SerializedName("MonthUnit")
        @Expose
        private Integer monthUnit;
        @SerializedName("BgColor")
        @Expose
        private String bgColor;
        @SerializedName("FontColor")
        @Expose
        private String fontColor;
        @SerializedName("Scheme")
        @Expose
        private String scheme;

        public String getMonths() {
            return months;
        }

        public void setMonths(String months) {
            this.months = months;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public Integer getPrice() {
            return price;
        }

        public void setPrice(Integer price) {
            this.price = price;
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

        public String getSchemeName() {
            return schemeName;
        }

        public void setSchemeName(String schemeName) {
            this.schemeName = schemeName;
        }

        public Integer getYearPic() {
            return yearPic;
        }

        public void setYearPic(Integer yearPic) {
            this.yearPic = yearPic;
        }

        public Integer getMonthPic() {
            return monthPic;
        }

        public void setMonthPic(Integer monthPic) {
            this.monthPic = monthPic;
        }

        public Integer getDayPic() {
            return dayPic;
        }

        public void setDayPic(Integer dayPic) {
            this.dayPic = dayPic;
        }

        public Integer getFreePic() {
            return freePic;
        }

        public void setFreePic(Integer freePic) {
            this.freePic = freePic;
        }

        public Integer getMonthUnit() {
            return monthUnit;
        }

        public void setMonthUnit(Integer monthUnit) {
            this.monthUnit = monthUnit;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getScheme() {
            return scheme;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

    }

}
