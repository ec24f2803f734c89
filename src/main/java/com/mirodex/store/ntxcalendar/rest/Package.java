/*
 * Gson-mapped shapes for two package replies. The listing reply's Response carries Datum entries
 * with pricing, preview, favourite flag and calendar scheme fields. The SVG reply's SvgResponse
 * carries SvgDatum entries, each pairing a preview image with an SVG string. Both envelopes share
 * the same result, message and data layout and differ only in the element type of data. Gson fills
 * the private fields from the keys in the SerializedName annotations and leaves any missing key as
 * null. Datum also carries its own SVG and months fields, and its toString prints a multi-line
 * summary that reports only whether the SVG is present.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Package {
    /**
     * Envelope for the SVG reply. A reply missing the result or message key yields null from that
     * getter. Unboxing getResult() without a check then throws NullPointerException.
     */
    public static class SvgResponse {
        @SerializedName("result")
        @Expose
        private Integer result;
        @SerializedName("message")
        @Expose
        private String message;
        /**
         * Null when "data" is absent or JSON null; an empty array gives an empty list.
         */
        @SerializedName("data")
        @Expose
        private List<SvgDatum> data = null;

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

        public List<SvgDatum> getData() {
            return data;
        }

        public void setData(List<SvgDatum> data) {
            this.data = data;
        }
    }

    /**
     * One SVG entry. The svg field is filled from the uppercase "SVG" key, so the key's case must
     * match the reply exactly.
     */
    public static class SvgDatum {

        @SerializedName("previewImage")
        @Expose
        private String previewImage;
        @SerializedName("SVG")
        @Expose
        private String svg;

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

    }

    /**
     * Envelope for the package listing. It has the same layout as SvgResponse, but its data list
     * holds Datum entries.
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
     * One package entry. Field names do not always mirror their keys: "PID" fills pid, "PName"
     * fills pName and "SVG" fills svg, while "totalSVG", "previewImage", "loveFlag" and "months"
     * stay lowercase. Only the SerializedName value decides the mapping.
     */
    public static class Datum {

        @SerializedName("PID")
        @Expose
        private Integer pid;
        @SerializedName("PName")
        @Expose
        private String pName;
        @SerializedName("Cost")
        @Expose
        private Integer cost;
        @SerializedName("Price")
        @Expose
        private Integer price;
        @SerializedName("Memo")
        @Expose
        private String memo;
        /**
         * totalSVG and svg come from separate keys. Nothing here links the count to the svg
         * string, so one may be set while the other is null.
         */
        @SerializedName("totalSVG")
        @Expose
        private Integer totalSVG;
        @SerializedName("previewImage")
        @Expose
        private String previewImage;
        @SerializedName("loveFlag")
        @Expose
        private Integer loveFlag;
        @SerializedName("SchemeName")
        @Expose
        private String schemeName;
        /**
         * The picture counts and monthUnit are Integer, so an absent key leaves them null rather
         * than zero.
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
        @SerializedName("SVG")
        @Expose
        private String svg;
        @SerializedName("months")
        @Expose
        private String months;

        public Integer getPid() {
            return pid;
        }

        public void setPid(Integer pid) {
            this.pid = pid;
        }

        /**
         * The accessors use an uppercase P (getPName, setPName) while the field is pName.
         */
        public String getPName() {
            return pName;
        }

        public void setPName(String pName) {
            this.pName = pName;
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

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public Integer getTotalSVG() {
            return totalSVG;
        }

        public void setTotalSVG(Integer totalSVG) {
            this.totalSVG = totalSVG;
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

        public String getSvg() {
            return svg;
        }

        public void setSvg(String svg) {
            this.svg = svg;
        }

        public String getMonths() {
            return months;
        }

        public void setMonths(String months) {
            this.months = months;
        }

        /**
         * Builds a debug string of all fields. It inserts a line break before memo, totalSVG,
         * yearPic, monthUnit and the svg flag, so the output spans several lines.
         */
        @Override
        public String toString() {
            // Null fields print as the text "null" through string concatenation. The svg field is
            // reduced to true or false by (null!=svg), so the SVG body itself never appears in
            // this string.
            return "Datum{" +
                    "pid=" + pid +
                    ", pName='" + pName + '\'' +
                    ", cost=" + cost +
                    ", price=" + price +
                    "\n, memo='" + memo + '\'' +
                    "\n, totalSVG=" + totalSVG +
                    ", previewImage='" + previewImage + '\'' +
                    ", loveFlag=" + loveFlag +
                    ", schemeName='" + schemeName + '\'' +
                    "\n, yearPic=" + yearPic +
                    ", monthPic=" + monthPic +
                    ", dayPic=" + dayPic +
                    ", freePic=" + freePic +
                    "\n, monthUnit=" + monthUnit +
                    ", bgColor='" + bgColor + '\'' +
                    ", fontColor='" + fontColor + '\'' +
                    ", scheme='" + scheme + '\'' +
                    "\n, (null!=svg)=" + (null!=svg) +
                    ", months='" + months + '\'' +
                    '}';
        }
    }
}
