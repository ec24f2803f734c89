/*
 * Runs the login screen. The login button checks that email and password are non-empty and copies
 * them through LoginViewModel into the shared Account. It then raises a start trigger on the
 * SharedViewModel. The login itself runs elsewhere and reports back through the shared
 * flagRunLogin LiveData. The pending trigger in mVs links a click to that report: done moves to
 * UserSetup, and fail turns the last Login web API message into a toast. The observer is added in
 * onStart and removed in onStop, so reports are handled only while the screen is started.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedData;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.LoginFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Common;

public class LoginFragment extends SubFragment {
    private static final String TAG = "LoginFragment";

    private LoginFragmentBinding binding;
    private LoginViewModel mViewModel;
    private SharedViewModel mSharedViewModel;

    /**
     * Per-instance state; trrigger_login is non-null only while a login started here is waiting
     * for done or fail.
     */
    Vars mVs = new Vars();
    class Vars {
        // for network
        SharedViewModel.Trigger trrigger_login;
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.login_fragment, container, false);
        View rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    if( keyCode == KeyEvent.KEYCODE_BACK )
                    {
                        // handle back event manually !
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        } );

        // The options menu is always on here, whatever the entry's toolbar setting.
        setHasOptionsMenu(true);

        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

        setupUiListeners();

        subscribe();
    }

    private void goBack() {
        EntryFragment ef = getEF_parent();
        if( EntryFragment.Scan == ef )
            ef = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        // With no recorded parent (reached from ModifyPassword, ResetPassword, ...), back goes to
        // UserSetup, as the home icon does.
        if( null == ef )
            ef = EntryFragment.UserSetup;
        mSharedViewModel.setEntryFragmentNext(ef);
    }

    private void subscribe() {
        final Observer<String> ob_result = new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String result) {
                Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
            }
        };

        mViewModel.getResult().observe(getViewLifecycleOwner(), ob_result);
    }

    private void setupUiListeners() {
        binding.btnLogin.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Result_CheckReadyToLogin result_check = readyToLogin();
                // Any check failure is only logged; the user gets no message.
                if( Result_CheckReadyToLogin.ready != result_check ) {
                    LogUtil.e(TAG, "onClick BtnLogin : failed [" + result_check + "]");
                    return;
                }

                LogUtil.i(TAG, "start login !");
                // readyToLogin has already stored the fields, so this copies them into the shared
                // Account, changing it before the request runs.
                Account account = mSharedViewModel.getAccount();
                mViewModel.updateLoginFields( account );
                startNetLogin(account);
            }
        } );

        binding.tvSignupAccount.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.SignUp);
            }
        } );

        binding.tvForgotPassword.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.ForgotPassword);
            }
        } );
    }

    private Observer<SharedViewModel.Trigger> ob_flagRunLogin = new Observer<SharedViewModel.Trigger>() {
        @Override
        public void onChanged(SharedViewModel.Trigger tr) {
            LogUtil.i(TAG, "ob_flagRunLogin : " + tr.getType());

            // A null pending trigger means no login was started since onStart. This drops the old
            // value that LiveData replays to a newly added observer, because onStart clears the
            // trigger just before observing.
            if( null == mVs.trrigger_login ) {
                LogUtil.e(TAG, "ob_flagRunLogin : got out of date login flag ?? to-be-check !!");
                return;
            }

            LogUtil.i(TAG, "ob_flagRunLogin : finish -> " + tr.getType());

            // Only done and fail end the wait and clear the trigger; any other type, such as
            // start, leaves it pending.
            if (tr.getType() == SharedViewModel.TriggerType.done) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup);
                mVs.trrigger_login = null;
            } else if( tr.getType() == SharedViewModel.TriggerType.fail ) {
                SharedData.WebApi endpoint = SharedData.WebApi.Login;
                // The failure text comes from the last Login result kept in shared data, not from
                // the trigger.
                Common.Response resp = mSharedViewModel.getSelfData().getWebApiLastResult(endpoint);
                mViewModel.setResult(resp.getMessage());
                mVs.trrigger_login = null;
            }
        }
    };

    void startNetLogin(Account account) {
        // The trigger is stored before it is posted, so the observer finds a pending login when
        // the report arrives.
        mVs.trrigger_login = new SharedViewModel.Trigger(SharedViewModel.TriggerType.start);
        mSharedViewModel.setFlagRunLogin(mVs.trrigger_login);
    }

    enum Result_CheckReadyToLogin {
        ready,
        invalid_userid,
        invalid_email,
        invalid_password
    }
    /**
     * Nothing is trimmed and only length is checked, so whitespace passes. Email is checked first,
     * so with both fields empty the result is invalid_email. On success the fields are saved in
     * the ViewModel with a null user id.
     */
    private Result_CheckReadyToLogin readyToLogin() {
        String email_raw = Utility.getTextInputEditorText(binding.tvEmail);
        if( 0 == email_raw.length() )
            return Result_CheckReadyToLogin.invalid_email;

        String pwd_raw = Utility.getTextInputEditorText(binding.tvPassword);
        if( 0 == pwd_raw.length() )
            return Result_CheckReadyToLogin.invalid_password;

        mViewModel.setLoginFields(null, email_raw, pwd_raw);
        return Result_CheckReadyToLogin.ready;
    }

    @Override
    public void onStart() {
        super.onStart();

        EntryFragment ef = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef);

        EntryFragment efPrevious = mSharedViewModel.getPreviousEntryFragment();
        if( ef.isParentFragment(efPrevious) )
            setEF_parent(efPrevious);

        Account account = mSharedViewModel.getAccount();
        // Prefills the email from the shared Account on every start.
        binding.tvEmail.setText(account.getEmail());

        // Clearing before observing sends the replayed flag value into the ignored null case.
        mVs.trrigger_login = null;
        mSharedViewModel.getFlagRunLogin().observe(getViewLifecycleOwner(), ob_flagRunLogin);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");

        // Removing the observer means a report that arrives while stopped is not handled here.
        mSharedViewModel.getFlagRunLogin().removeObserver(ob_flagRunLogin);

        // clear the password field when leaving this fragment.
        binding.tvPassword.setText("");
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( item.getItemId() == android.R.id.home )
        {
            LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
            EntryFragment ef = getEF_parent();
            // With no recorded parent, home falls back to UserSetup.
            if( null == ef )
                ef = EntryFragment.UserSetup;
            mSharedViewModel.setEntryFragmentNext(ef);
            return true;
        }
        return false;
    }
}
