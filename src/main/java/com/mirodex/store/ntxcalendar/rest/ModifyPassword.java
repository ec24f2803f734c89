/*
 * Request body for changing the signed-in user's password (Customer/Password): the current
 * password and the new one.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModifyPassword {

    public static class RequestBody {

        @SerializedName("password")
        @Expose
        private String password;
        @SerializedName("newpassword")
        @Expose
        private String newpassword;

        public RequestBody(String password, String newpassword) {
            super();
            this.password = password;
            this.newpassword = newpassword;
        }

    }
}
