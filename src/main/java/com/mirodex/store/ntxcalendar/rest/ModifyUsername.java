/*
 * Builds the request body that carries a username. RequestBody wraps a "pJson" list of PJson
 * items, each holding one username string, for Gson to serialise.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModifyUsername {
    public static class PJson {

        @SerializedName("username")
        @Expose
        private String username;

        public PJson(String username) {
            super();
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

    }

    public static class RequestBody {
        @SerializedName("pJson")
        @Expose
        private List<PJson> pJson = null;

        /**
         * Stores the caller's list by reference; an empty list produces an empty pJson array.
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
