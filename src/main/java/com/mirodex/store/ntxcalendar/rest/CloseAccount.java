/*
 * Builds a request body: a "pJson" list of PJson items, each pairing an itemID with Memo text.
 * Gson serialises each field under the key in @SerializedName.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloseAccount {
    public static class PJson {

        @SerializedName("itemID")
        @Expose
        private String itemID;
        @SerializedName("Memo")
        @Expose
        private String memo;

        public PJson(String itemID, String memo) {
            super();
            this.itemID = itemID;
            this.memo = memo;
        }

        public String getItemID() {
            return itemID;
        }

        public void setItemID(String itemID) {
            this.itemID = itemID;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        /**
         * Used for logging; it prints both fields verbatim, and a null prints as "null".
         */
        @Override
        public String toString() {
            return "PJson{" +
                    "itemID='" + itemID + '\'' +
                    ", memo='" + memo + '\'' +
                    '}';
        }
    }

    public static class RequestBody {
        @SerializedName("pJson")
        @Expose
        private List<PJson> pJson = null;

        /**
         * Keeps the caller's list itself, not a copy, so items added later still end up in the
         * body.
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
