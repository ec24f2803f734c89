/*
 * Request body for setting a new password after a reset code was checked (Customer/AuthCode,
 * authorised by the code's token): only the new password.
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPassword {

    public static class RequestBody {

        @SerializedName("password")
        @Expose
        private String password;

        public RequestBody(String password) {
            super();
            this.password = password;
        }

    }
}
