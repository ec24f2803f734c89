/*
 * Shows the logo screen for at least two seconds while a network login runs, then picks the next
 * screen. onStart resets the login state, starts the view model's timer and listens for login
 * replies on the shared trigger. startNetLogin fires once the Google provider installer state
 * leaves wait, whether that is already true in onStart or is observed later. Replies set the local
 * login state. moveToNextFragment is called both when the timer expires and on every login-state
 * change, and it navigates only once the timer is up and the login has finished, whether ok or
 * failed.
 */
package com.mirodex.store.ntxcalendar.ui.logo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SharedViewModel.StateGoogleProviderInstaller;
import com.mirodex.store.ntxcalendar.SharedViewModel.Trigger;
import com.mirodex.store.ntxcalendar.SharedViewModel.TriggerType;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.LogoFragmentBinding;
import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.UrlFormat;
import com.mirodex.store.ntxcalendar.ui.logo.LogoViewModel.LoginState;

import java.io.File;

public class LogoFragment extends SubFragment {
    private static final String TAG = "LogoFragment";

    /**
     * Activity-scoped, so login triggers and account data are shared with other fragments; it is
     * assigned in onViewCreated and is null before that.
     */
    private SharedViewModel mSharedViewModel;
    private LogoViewModel mViewModel;
    private LogoFragmentBinding binding;

    public static LogoFragment newInstance() {
        return new LogoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.logo_fragment, container, false);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(LogoViewModel.class);
        resourceInit();
        subscribe();

        // A logged-in user gets a token refresh as soon as the view exists, separate from the
        // login started in onStart.
        if (mSharedViewModel.getAccount().isUserLogin()) {
            mSharedViewModel.refreshToken();
        }
    }

    /**
     * The image folder is only logged, but the debug folder and everything in it is deleted each
     * time the view is created.
     */
    private void resourceInit() {
        final File f_img_folder = UrlFormat.getAppImageFolder(getContext());
        LogUtil.i(TAG, "resourceInit : img folder [" + f_img_folder.getPath() + "]");

        final File f_dbg_folder = UrlFormat.getAppDbgFolder(getContext());
        LogUtil.i(TAG, "resourceInit : dbg folder [" + f_dbg_folder.getPath() + "]");
        FileUtility.deleteRecursive(f_dbg_folder);
    }

    private void subscribe() {
        Observer<StateGoogleProviderInstaller> ob_stateGoogleInstaller =
                new Observer<StateGoogleProviderInstaller>() {
                    @Override
                    public void onChanged(StateGoogleProviderInstaller state) {
                        // Every state except wait starts the login; repeated calls return early in
                        // startNetLogin unless the login state is idle.
                        if (state != StateGoogleProviderInstaller.wait) {
                            startNetLogin();
                        }
                    }
                };
        mSharedViewModel.getStateGoogleInstall().observe(getViewLifecycleOwner(), ob_stateGoogleInstaller);

        Observer<Boolean> ob_isTimesUp = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isTimeup) {
                LogUtil.i(TAG, "ob_isTimesUp : isTimeup=" + isTimeup);
                // The timer is released first; navigation still depends on the login state, so
                // while login is running nothing moves until the login-state observer fires.
                if (true == isTimeup) {
                    mViewModel.timerStop();
                    moveToNextFragment();
                }
            }
        };
        mViewModel.getIsTimesUp().observe(getViewLifecycleOwner(), ob_isTimesUp);

        Observer<LogoViewModel.LoginState> ob_loginState = new Observer<LogoViewModel.LoginState>() {
            @Override
            public void onChanged(LogoViewModel.LoginState loginState) {
                LogUtil.i(TAG, "ob_loginState : " + loginState);
                // This also fires for idle and running, which moveToNextFragment skips.
                moveToNextFragment();
            }
        };
        mViewModel.getLoginState().observe(getViewLifecycleOwner(), ob_loginState);
    }

    /**
     * Navigates only when both the timer and the login are done, whichever finishes last. Example:
     * login ends at 0.5 s and is skipped here, then the 2 s timer calls this and moves on; if
     * login ends at 3 s, this observer call does the move instead.
     */
    void moveToNextFragment() {
        /// only move next while login action time up to show logo for some time.
        if (false == mViewModel.getIsTimesUp().getValue()) {
            LogUtil.i(TAG, "moveToNextFragment : skip - wait until time up.");
            return;
        }

        final LoginState loginState = mViewModel.getLoginState().getValue();
        EntryFragment next_fragment = EntryFragment.Logo.getDefaultChildFragment();

        /// use user-bind information to the next fragment == UserBindDevice page.
        if (0 == mSharedViewModel.getAccount().getOpenMall())
        {
            next_fragment = EntryFragment.UserBindDevice;
        }

        if (loginState == LoginState.done_ok) {
            LogUtil.i(TAG, "moveToNextFragment : login ok -> next=store");
            mSharedViewModel.setEntryFragmentNext(next_fragment);
        } else if (loginState == LoginState.done_failed) {
            LogUtil.e(TAG, "moveToNextFragment : login fail -> next=store -> ignore !!");
            mSharedViewModel.setEntryFragmentNext(next_fragment);
        } else {
            LogUtil.i(TAG, "moveToNextFragment : skip loginState=" + loginState);
        }
    }

    /**
     * Holds the trigger of the login this fragment started; null means no reply is awaited.
     */
    class Vars {
        Trigger t_login;
    }

    Vars mVs = new Vars();

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");

        // Tells the shared model which screen is active before any login or navigation begins.
        mSharedViewModel.setEntryFragment(mViewModel.getEntryFragment());

        // Each start begins a new cycle: idle lets startNetLogin run again, the timer restarts,
        // and any pending trigger is dropped.
        mViewModel.setLoginState(LoginState.idle);
        mViewModel.timerStart();
        mVs.t_login = null;
        // Registered here and removed in onStop, so login replies are handled only while the
        // fragment is started.
        mSharedViewModel.getFlagRunLogin().observe(getViewLifecycleOwner(), ob_flagRunLogin);

        // Starts the login right away when the installer is already past wait, without waiting for
        // an observer callback.
        if (mSharedViewModel.getStateGoogleInstall().getValue() != StateGoogleProviderInstaller.wait) {
            startNetLogin();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mSharedViewModel.getFlagRunLogin().removeObserver(ob_flagRunLogin);
    }

    void startNetLogin() {
        // Only an idle state with no pending trigger proceeds, so a running or finished login is
        // not restarted until onStart resets the state.
        if (mViewModel.getLoginState().getValue() != LoginState.idle || null != mVs.t_login) {
            /// invoke only once
            return;
        }

        mViewModel.setLoginState(LoginState.running);
        // The trigger is kept in mVs so ob_flagRunLogin can tell that a reply belongs to a login
        // this fragment started.
        mVs.t_login = new Trigger(TriggerType.start);
        mSharedViewModel.setFlagRunLogin(mVs.t_login);
    }

    private Observer<Trigger> ob_flagRunLogin = new Observer<Trigger>() {
        @Override
        public void onChanged(Trigger t) {
            LogUtil.i(TAG, "ob_flagRunLogin : " + t.getType());
            // LiveData gives a newly registered observer its latest value, so a done or fail left
            // over from an earlier login can arrive before any new start; with no pending trigger
            // it is dropped.
            if (null == mVs.t_login) {
                LogUtil.e(TAG, "ob_flagRunLogin : got out-of-date info <" + t.getType() + "> - ignore ~");
                return;
            }

            // Only done and fail end the login; other types, such as the start posted by this
            // fragment, leave the state and the trigger unchanged.
            if (t.getType() == TriggerType.done) {
                mViewModel.setLoginState(LoginState.done_ok);
                mVs.t_login = null;

            } else if (t.getType() == TriggerType.fail) {
                mViewModel.setLoginState(LoginState.done_failed);
                mVs.t_login = null;
            }
        }
    };
}
