/*
 * Holds the sign-up fields in a SignUpData and an error-message LiveData. The fragment stores
 * fields through setSignUpFields, and setup_netSignUp later reads them to configure a NetSignUp.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.ui.FragmentViewModel;

public class SignUpViewModel extends FragmentViewModel<SignUpData> {

    private MutableLiveData<String> result = new MutableLiveData<>();

    public SignUpViewModel(){
        super();
        mSelfData = new SignUpData();
    }

    public LiveData<String> getResult() {
        return result;
    }

    public void setResult(String result) {
        // postValue may be called from any thread; the value reaches observers later on the main
        // thread, and only the last of several quick posts is delivered.
        this.result.postValue(result);
    }


    public void setSignUpFields(String email, String username, String password){
        mSelfData.setEmail(email);
        mSelfData.setUsername(username);
        mSelfData.setPassword(password);

    }

    public void updateLoginFields(Account account){
        // Copies only the stored email; username and password are not written to the account.
        account.setEmail(mSelfData.getEmail());
    }

    public RestRepository.NetSignUp setup_netSignUp(RestRepository repo) {
        RestRepository.NetSignUp netSignUp =
                repo.createInstance_signUp(new MutableLiveData<>());
        netSignUp.setup(mSelfData.getEmail(), mSelfData.getUsername(), mSelfData.getPassword());
        return netSignUp;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

}
