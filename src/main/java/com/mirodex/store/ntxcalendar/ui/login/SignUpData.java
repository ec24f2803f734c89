/*
 * Holds the email, user name and password typed on the SignUp entry until the sign-up request is
 * set up.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.ui.UiData;

public class SignUpData extends UiData {

    private String email;
    private String username;
    private String password;

    public SignUpData() { super(EntryFragment.SignUp); }

    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
}
