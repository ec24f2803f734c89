/*
 * Maps a calendar listing reply. Response holds a status, a message, a row count string and a list
 * of Datum. Each Datum describes one product: id, name, scheme and scheme name, integer YearPic,
 * MonthPic, DayPic, FreePic and MonthUnit values, colours, a YYYYMM string, two flags, preview,
 * price, cost and SVG. getPID is the only method that does any work, parsing the id.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponCalendars {

    /**
     * Declared without static, so each Response belongs to an enclosing CouponCalendars instance,
     * and code outside the class must create it through one.
     */
    public class Response {

        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * A count kept as a string and not compared with data here.
         */
        @SerializedName("totalRow")
        @Expose
        private String totalRow;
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

        public String getTotalRow() {
            return totalRow;
        }

        public void setTotalRow(String totalRow) {
            this.totalRow = totalRow;
        }

        public List<Datum> getData() {
            return data;
        }

        public void setData(List<Datum> data) {
            this.data = data;
        }

    }

    /**
     * Also a non-static inner class, like Response.
     */
    public class Datum {

        @SerializedName("PID")
        @Expose
        private String pid;
        @SerializedName("Sort")
        @Expose
        private Integer sort;
        @SerializedName("PName")
        @Expose
        private String pName;
        @SerializedName("SchemeName")
        @Expose
        private String schemeName;
        /**
         * YearPic, MonthPic, DayPic and FreePic are read as boxed integers and stay null when
         * their keys are absent.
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
        /**
         * Copied from "MonthUnit"; nothing here uses it to compute anything.
         */
        @SerializedName("MonthUnit")
        @Expose
        private Integer monthUnit;
        /**
         * Colours are kept as raw strings, with no parsing or format check.
         */
        @SerializedName("BgColor")
        @Expose
        private String bgColor;
        @SerializedName("FontColor")
        @Expose
        private String fontColor;
        /**
         * Kept as text; nothing here splits it into year and month.
         */
        @SerializedName("YYYYMM")
        @Expose
        private String yyyymm;
        /**
         * Scheme and SchemeName are two separate keys, both kept as strings.
         */
        @SerializedName("Scheme")
        @Expose
        private String scheme;
        /**
         * loveFlag and haveFlag are boxed integers taken as sent, and null when their keys are
         * absent.
         */
        @SerializedName("loveFlag")
        @Expose
        private Integer loveFlag;
        @SerializedName("previewImage")
        @Expose
        private String previewImage;
        @SerializedName("haveFlag")
        @Expose
        private Integer haveFlag;
        /**
         * Price and Cost are separate values; neither is derived from the other here.
         */
        @SerializedName("Price")
        @Expose
        private Integer price;
        @SerializedName("SVG")
        @Expose
        private String svg;
        @SerializedName("Cost")
        @Expose
        private Integer cost;

        /**
         * Parses pid with Integer.parseInt and no fallback, so "7" gives 7. A null, empty or
         * non-numeric pid throws NumberFormatException, unlike CalendarAll.Datum.getPID, which
         * returns -1 for null or empty.
         */
        public int getPID() {
            return Integer.parseInt(pid);
        }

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

        public Integer getCost() {
            return cost;
        }

        public void setCost(Integer cost) {
            this.cost = cost;
        }

        public Integer getPrice() {
            return price;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public void setPreviewImage(String previewImage) {
            this.previewImage = previewImage;
        }

        public Integer getLoveFlag() {
            return loveFlag;
        }

        public void setLoveFlag(Integer loveFlag) {
            this.loveFlag = loveFlag;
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

        public String getYyyymm() {
            return yyyymm;
        }

        public void setYyyymm(String yyyymm) {
            this.yyyymm = yyyymm;
        }


        public Integer getHaveFlag() {
            return haveFlag;
        }

        public void setHaveFlag(Integer haveFlag) {
            this.haveFlag = haveFlag;
        }

        public String getSvg() {
            return svg;
        }

        public void setSvg(String svg) {
            this.svg = svg;
        }

    }

}
