/*
 * Holds the email and password typed on the Login entry between the field check and the login.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class LoginData extends UiData {

    private String email;
    private String password;

    public LoginData() { super(EntryFragment.Login); }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
}
