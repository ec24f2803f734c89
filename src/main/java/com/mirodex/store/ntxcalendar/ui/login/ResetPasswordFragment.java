/*
 * Last step of password recovery: the user types a new password twice. If the two match,
 * RunResetPassword sends it together with the token from the AuthCode response that
 * PasswordVerifyCodeFragment stored in the shared data. The callback drops null and posts into
 * ResetPasswordViewModel, which the view observes. Result 1 clears the stored code and email and
 * moves to Login; any other result shows the server message. The hardware back key follows a
 * parent recorded in onStart, with Scan redirected, while the toolbar home icon returns to
 * PasswordVerifyCode.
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
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.ResetPasswordFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunResetPassword;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class ResetPasswordFragment extends SubFragment {

    private static final String TAG = ResetPasswordFragment.class.getSimpleName();

    private ResetPasswordViewModel mViewModel;
    private ResetPasswordFragmentBinding binding;

    private SharedViewModel mSharedViewModel;

    public static ResetPasswordFragment newInstance() {
        return new ResetPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.reset_password_fragment, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //#region solve back button
        getView().setFocusableInTouchMode(true);
        // The root must be focusable and hold focus to get key events, or the back listener below
        // never fires.
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //#region pick out back button
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    goBack();
                    // Only the key-down of back is consumed; the key-up and all other keys return
                    // false.
                    return true;
                }
                //#endregion

                return false;
            }
        });
        //#endregion

        // SharedViewModel is scoped to the activity
        mSharedViewModel =  new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        // The activity-scoped model holds the auth-code response that confirm needs; this screen's
        // own model only carries the reset reply.
        mViewModel = new ViewModelProvider(this).get(ResetPasswordViewModel.class);

        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        setupUiListeners();
        subscribe();
    }

    /**
     * Goes to the parent recorded in onStart. If that parent is Scan, it goes to the fragment Scan
     * was bound from instead.
     */
    private void goBack()
    {
        EntryFragment me_parent = getEF_parent();

        // coming from Scan: return to the fragment that was bound before scanning
        if (EntryFragment.Scan == me_parent)
            me_parent = mSharedViewModel.getSelfData().getEf_parent_bindScan();

        mSharedViewModel.setEntryFragmentNext(me_parent);
    }//end method

    private void subscribe()
    {
        final Observer<Common.Response> ob_respResetPwd = new Observer<Common.Response>() {
            @Override
            public void onChanged(Common.Response response) {
                // Result 1 ends the recovery flow. Clearing the stored auth-code response and the
                // email means another reset must go through verification again.
                if(1 == response.getResult().intValue())
                {
                    mSharedViewModel.getSelfData().setRespAuthCode(null);
                    mSharedViewModel.getSelfData().setEmailVerify("");
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.Login);
                }else {
                    final MsgDialog dlg_msg = new MsgDialog(getContext(),getLayoutInflater());
                    dlg_msg.setAlertMsg(response.getMessage());
                    dlg_msg.setCancelable(true); // user can click space to close the dialog
                    dlg_msg.show();
                }
            }
        };

        // Tied to the view lifecycle. A recreated view gets the last reply again when it
        // subscribes.
        mViewModel.getRespResetPwd().observe(getViewLifecycleOwner(),ob_respResetPwd);
    }//end method

    private void setupUiListeners()
    {
        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                //#region check password

                String new_pass = Utility.editView_getText(binding.tvNewPassword);
                String new_confirm_pass = Utility.editView_getText(binding.tvConfirmPassword);


                // Exact, case-sensitive match: "Pass1" against "pass1" shows password_not_match
                // and sends nothing. Two empty fields match and go on to the request.
                if (!new_pass.equals(new_confirm_pass))
                {
                    final MsgDialog dlg_msg = new MsgDialog(getContext(),getLayoutInflater());
                    dlg_msg.setAlertMsg(getString(R.string.password_not_match));
                    dlg_msg.setCancelable(true); // user can click space to close the dialog
                    dlg_msg.show();

                    return;
                }
                //#endregion

                String authCode = mSharedViewModel.getSelfData().getRespAuthCode().getToken();
                // The code sent is the token of the stored AuthCode response, not text from this
                // screen. It requires a successful verify beforehand, because the success branch
                // above sets that response to null.
                LogUtil.i(TAG,"btnConfirm");
                startRunResetPassword(mSharedViewModel.getNetRepo(),authCode,new_pass);
            }
        });
    }//end method

    @Override
    public void onStart()
    {
        super.onStart();
        EntryFragment ef = mViewModel.getEntryFragment();
        // Marks this screen as current whenever it starts.
        mSharedViewModel.setEntryFragment(ef);

        //#region handle parent for special back button flow

        EntryFragment ef_pre = mSharedViewModel.getPreviousEntryFragment();
        // The previous screen becomes the back target only if it counts as a parent of
        // ResetPassword; otherwise the earlier parent value stays.
        if(ef.isParentFragment(ef_pre))
        {
            setEF_parent(ef_pre);
        }
        //#endregion
    }//end method


    /**
     *  This hook is called whenever an item in your options menu is selected.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LogUtil.i(TAG,"onOptionsItemSelected : action bar navigate icon pressed !");
            // Home always returns to PasswordVerifyCode, whatever parent goBack would use.
            mSharedViewModel.setEntryFragmentNext(EntryFragment.PasswordVerifyCode);
            return true;
        } else {
            return false;
        }
    }//end method

    /**
     * The callback posts with postValue, so it may run on any thread. The request is started with
     * the view lifecycle owner.
     */
    private void startRunResetPassword(RestRepository repo,String code,String password)
    {
        RunAction.ResultCallback<RestRepository.NetCommon, Common.Response> cb = new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>()
        {
            @Override
            public void onNotifyResult(RestRepository.NetCommon netCommon,Common.Response response) {
                if(null == response){
                    // A null reply is only logged; no dialog is shown and the stored auth code is
                    // kept.
                    LogUtil.e(TAG,"startRunResetPassword : got null response !!");
                    return;
                }

                mViewModel.setRespResetPwd(response);
            }
        };

        RunResetPassword.createInstance(cb,repo,code,password).start(getViewLifecycleOwner());
    }//end method

}//end class
