/*
 * Request body that carries only an e-mail address; sent to resend the verification mail
 * (Shop/ReEmail) and to ask for a password-reset code (Customer/LostPwd).
 */
package com.mirodex.store.ntxcalendar.rest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReEmail {

    public static class RequestBody {

        @SerializedName("email")
        @Expose
        private String email;

        public RequestBody(String email) {
            super();
            this.email = email;
        }

    }
}
