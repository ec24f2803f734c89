/*
 * Request body for linking a device to the account and for unlinking it (Device/Link,
 * Device/DisLink): the device's serial number.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Link {

    public static class RequestBody {

        @SerializedName("sn")
        @Expose
        private String sn;

        public RequestBody(String sn) {
            super();
            this.sn = sn;
        }

    }
}
