/*
 * Runs a login request directly instead of through RunAction. createInstance builds a NetLogin
 * bound to a new Login.Response holder and, for a non-guest account, stores the email, password
 * and phone_kind_name. start registers this object as observer and runs the request; the first
 * response removes the observer and goes to the callback together with the request.
 */
package com.mirodex.store.ntxcalendar.rest;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class RunShopLogin implements Observer<Login.Response> {
    private final static String TAG = RunShopLogin.class.getSimpleName();

    /**
     * Receives the login request together with the first response observed for it.
     */
    public interface ResultCallback {
        void onNotifyResult(final RestRepository.NetLogin goodLogin, final Login.Response goodResponse);
    }

    private ResultCallback cb;
    private RestRepository.NetLogin netLogin;

    public static RunShopLogin createInstance(ResultCallback cb, RestRepository repo, Account usr, String phone_kind_name) {
        if (null == cb) {
            LogUtil.e(TAG, "createInstance : error null==cb !");
            return null;
        }
        MutableLiveData<Login.Response> MUTABLE = new MutableLiveData<>();
        final RestRepository.NetLogin INSTANCE = repo.createInstance_login(MUTABLE);
        // For a null or guest account setup is skipped, so the NetLogin is returned without
        // credentials stored by this method.
        if ((null != usr) && !usr.isGuest()) {
            INSTANCE.setup(usr.getEmail(), usr.getPassword(), phone_kind_name);
        }
        return new RunShopLogin(INSTANCE, cb);
    }

    private RunShopLogin(RestRepository.NetLogin netLogin, ResultCallback cb) {
        this.netLogin = netLogin;
        this.cb = cb;
    }

    /**
     * Call only after createInstance; registering the observer before run() makes the first
     * response emitted reach onChanged.
     */
    public void start(LifecycleOwner lifecycleOwner) {
        netLogin.getResponse().observe(lifecycleOwner, RunShopLogin.this);
        netLogin.run();
    }

    @Override
    public void onChanged(Login.Response response) {
        // The observer is removed first, so later values on the same holder do not call the
        // callback again.
        netLogin.getResponse().removeObserver(RunShopLogin.this);
        cb.onNotifyResult(netLogin, response);
    }
}
