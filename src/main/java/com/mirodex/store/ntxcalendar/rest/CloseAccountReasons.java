/*
 * JSON shape of the list of reasons offered when closing an account (Event/Terminate/Item): the
 * result code and message, and one Datum per reason with its id, its text, and a note flag (1 when
 * the user must add a note to that reason).
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CloseAccountReasons {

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

        public String getMessage() {
            return message;
        }

        public List<Datum> getData() {
            return data;
        }

    }

    public static class Datum {

        @SerializedName("itemID")
        @Expose
        private String itemID;
        @SerializedName("item")
        @Expose
        private String item;
        @SerializedName("noteFlag")
        @Expose
        private Integer noteFlag;

        public String getItemID() {
            return itemID;
        }

        public String getItem() {
            return item;
        }

        public Integer getNoteFlag() {
            return noteFlag;
        }

    }
}
