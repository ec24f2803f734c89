/*
 * JSON shape of the store's category list (Shop/Category): the result code and message, and one
 * Datum per category with its id, name, icon name (matched to a bundled icon), sort order, level
 * and parent id. Two categories are equal when their ids are, so a category kept from an earlier
 * reply can be found again in a new one.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Category {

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

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("iconName")
        @Expose
        private String iconName;
        @SerializedName("sort")
        @Expose
        private Integer sort;
        @SerializedName("level")
        @Expose
        private Integer level;
        @SerializedName("upperID")
        @Expose
        private Integer upperID;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIconName() {
            return iconName;
        }

        public void setIconName(String iconName) {
            this.iconName = iconName;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setUpperID(Integer upperID) {
            this.upperID = upperID;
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
