/*
 * Shows the address awaiting verification and offers two actions: resend the verification mail for
 * the signed-in account, or go back to Login. A resend runs through RunReEmail; a non-null reply
 * is posted to the view model's LiveData, and the observer subscribed in onViewCreated shows the
 * server's message in a dialog. The back key, the Login button and the toolbar home item all
 * navigate by setting the shared view model's next entry fragment. onStart records a parent entry
 * fragment for the home item, and onStop marks the page reused when moving to a child.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.EmailVerifyFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunReEmail;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class EmailVerifyFragment extends SubFragment {
    private static final String TAG = "EmailVerifyFragment";

    private EmailVerifyViewModel mViewModel;
    private EmailVerifyFragmentBinding binding;
    private SharedViewModel mSharedViewModel;

    public static EmailVerifyFragment newInstance() {
        return new EmailVerifyFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater, R.layout.email_verify_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view takes focus so its key listener receives the back key; only ACTION_DOWN is
        // consumed, and returning true keeps the default back handling from also running.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(EmailVerifyViewModel.class);
        boolean hasToolbar = mViewModel.getEntryFragment().isHasToolbar();
        setHasOptionsMenu(hasToolbar);

        setupUiListeners();
        subscribe();

        // The first label comes from the shared data's getEmailVerify, while resend and the reply
        // observer use the account's email.
        String email = mSharedViewModel.getSelfData().getEmailVerify();
        binding.tvEmail.setText(email);
    }

    private void goBack () {
        // ef starts as Login, so back always leads to Login.
        EntryFragment ef = EntryFragment.Login;
        if (EntryFragment.Scan == ef) {
            ef = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        }
        mSharedViewModel.setEntryFragmentNext(ef);
    }

    private void subscribe () {
        Observer<Common.Response> ob_respResendEmail = new Observer<Common.Response>() {
            @Override
            public void onChanged(Common.Response value) {
                // Each reply resets the label to the account's email before showing the server's
                // message.
                String email = mSharedViewModel.getAccount().getEmail();
                binding.tvEmail.setText(email);
                MsgDialog dialog = new MsgDialog(getContext(), getLayoutInflater());
                dialog.setAlertMsg(value.getMessage());
                dialog.setCancelable(true);
                dialog.show();
            }
        };
        // Bound to the view lifecycle, so no dialog is raised after the view is destroyed.
        mViewModel.getRespReEmail().observe(getViewLifecycleOwner(), ob_respResendEmail);
    }

    private void setupUiListeners () {
        binding.btnResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mSharedViewModel.getAccount().getEmail();
                startResendVerifyEmail(mSharedViewModel.getNetRepo(), email);
            }
        });

        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Login);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        EntryFragment current = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(current);

        EntryFragment last = this.mSharedViewModel.getPreviousEntryFragment();
        // When the previous entry fragment is a parent of this one, it is remembered so the home
        // item can return to it.
        if (current.isParentFragment(last)) {
            setEF_parent(last);
        }
    }

    @Override
    public void onStop() {
        super.onStop ();

        EntryFragment current = this.mViewModel.getEntryFragment();
        // next is the value already placed in the shared view model by whoever is navigating; only
        // a child target marks this page as reused.
        EntryFragment next = this.mSharedViewModel.getEntryFragmentNext().getValue();
        if (current.isChildFragment(next)) {
            setEf_child(next);
            setFlag_reused(true);
        } else {
            setFlag_reused(false);
        }
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LogUtil.i (TAG, "onOptionsItemSelected : action bar navigate icon pressed !");

            EntryFragment ef_next = getEF_parent();
            // Without a recorded parent, home falls back to Login.
            if (ef_next == null) {
                ef_next = EntryFragment.Login;
            }
            mSharedViewModel.setEntryFragmentNext(ef_next);
            return true;
        }
        return false;
    }

    void startResendVerifyEmail (RestRepository netRepo, String email) {
        RunReEmail.createInstance(new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>() {
            @Override
            public void onNotifyResult(RestRepository.NetCommon net, Common.Response value) {
                // A null reply is only logged, so the user sees no dialog in that case.
                if (value == null) {
                    LogUtil.e (TAG, "startResendVerifyEmail : got null response !!");
                    return;
                }
                mViewModel.setRespReEmail(value);
            }
        }, netRepo, email).start(getViewLifecycleOwner());

    }
}
