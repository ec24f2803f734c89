/*
 * Keeps the login screen's email and password in LoginData between the field check and the login.
 * Also carries a result message for the fragment to toast.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class LoginViewModel extends FragmentViewModel <LoginData>
{
    private MutableLiveData<String> result = new MutableLiveData<>();

    public LoginViewModel() {
        mSelfData = new LoginData();
    }

    public LiveData<String> getResult() {
        return result;
    }

    public void setResult(String res) {
        // postValue allows calls from any thread; observers receive the value on the main thread.
        this.result.postValue(res);
    }

    public void setLoginFields(String userid, String email, String pwd) {
        mSelfData.setEmail(email);
        mSelfData.setPassword(pwd);
    }
    /**
     * Writes the stored email and password into the given Account, changing that object.
     */
    public void updateLoginFields(Account account) {
        account.setEmail(mSelfData.getEmail());
        account.setPassword(mSelfData.getPassword());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
