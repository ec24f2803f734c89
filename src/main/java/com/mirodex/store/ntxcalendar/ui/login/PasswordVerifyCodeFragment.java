/*
 * Second step of password recovery: the user enters the code that was sent to the address stored
 * as emailVerify in SharedViewModel, or asks for it to be sent again. Resend runs RunLostPwd and
 * verify runs RunCheckAuthCode. Each callback drops null and posts into one of the two LiveData
 * streams of PasswordVerifyCodeViewModel, and the view observes both. When a code is accepted, its
 * AuthCode response is kept in the shared data for ResetPasswordFragment, and the screen moves to
 * ResetPassword. This is a plain Fragment, with no back-key override and no parent tracking.
 */
package com.mirodex.store.ntxcalendar.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.PasswordVerifyCodeFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.AuthCode;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunCheckAuthCode;
import com.mirodex.store.ntxcalendar.rest.RunLostPwd;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class PasswordVerifyCodeFragment extends Fragment {

    private static final String TAG = PasswordVerifyCodeFragment.class.getSimpleName();

    private PasswordVerifyCodeViewModel mViewModel;
    private PasswordVerifyCodeFragmentBinding binding;

    private SharedViewModel mSharedViewModel;

    public static PasswordVerifyCodeFragment newInstance() {
        return new PasswordVerifyCodeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.password_verify_code_fragment, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // SharedViewModel is scoped to the activity
        mSharedViewModel =  new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        // The shared model comes from the activity, so the email and the auth-code response carry
        // across screens. This screen's own model lives with the fragment.
        mViewModel = new ViewModelProvider(this).get(PasswordVerifyCodeViewModel.class);

        // The menu, and so the home icon handling, is on only if this entry fragment has a
        // toolbar.
        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        setupUiListeners();
        subscribe();
    }

    private void subscribe()
    {
        // lost check
        final Observer<Common.Response> ob_respLostPwd = new Observer<Common.Response>() {
            @Override
            public void onChanged(Common.Response resp) {

                // dialog
                final MsgDialog dlg_msg = new MsgDialog(getContext(),getLayoutInflater());
                // Every resend reply, success or failure, is only shown as a dialog with the
                // server message; this path never navigates.
                dlg_msg.setAlertMsg(resp.getMessage());
                dlg_msg.setCancelable(true); // user can click space to close the dialog
                dlg_msg.show();
            }
        };

        mViewModel.getRespLostPwd().observe(getViewLifecycleOwner(),ob_respLostPwd);

        // verify check
        final Observer<AuthCode.Response> ob_respChkAuthCode = new Observer<AuthCode.Response>() {
            @Override
            public void onChanged(AuthCode.Response resp) {
                // Result 1 means the code was accepted. Any other result shows the server message
                // and stays on this screen.
                if(1 == resp.getResult().intValue())
                {
                    LogUtil.i(TAG,"ob_respChkAuthCode : "+resp.toString());

                    // Must be stored before the switch on the next line, because
                    // ResetPasswordFragment reads this response's token as the reset code.
                    mSharedViewModel.getSelfData().setRespAuthCode(resp);
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.ResetPassword);

                }else{
                    final MsgDialog dlg_msg = new MsgDialog(getContext(),getLayoutInflater());
                    dlg_msg.setAlertMsg(resp.getMessage());
                    dlg_msg.setCancelable(true); // user can click space to close the dialog
                    dlg_msg.show();
                }
            }
        };

        // Both observers follow the view lifecycle. A recreated view is given each stream's last
        // value again when it subscribes.
        mViewModel.getRespAuthCode().observe(getViewLifecycleOwner(),ob_respChkAuthCode);
    }//end method


    private void setupUiListeners()
    {
        binding.btnResend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The address is read from shared data when the button is clicked; this screen
                // never sets it, so an earlier step must have stored it.
                String email = mSharedViewModel.getSelfData().getEmailVerify();
                LogUtil.i(TAG,"btnResend : "+email);
                startRunLostPwd(mSharedViewModel.getNetRepo(),email);
            }
        });

        binding.btnVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The code is sent exactly as typed, with no local check for emptiness or length.
                String code = Utility.editView_getText(binding.tvVerifyCode);
                LogUtil.i(TAG,"btnVerify");
                startRunCheckAuthCode(mSharedViewModel.getNetRepo(),code);
            }
        });
    }//end method

    @Override
    public void onStart()
    {
        super.onStart();
        EntryFragment ef = mViewModel.getEntryFragment();
        // Records this screen as current. No parent is looked up, since this class has no goBack.
        mSharedViewModel.setEntryFragment(ef);
    }//end method


    /**
     *  This hook is called whenever an item in your options menu is selected.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LogUtil.i(TAG,"onOptionsItemSelected : action bar navigate icon pressed !");
            // Home always leads back to ForgotPassword.
            mSharedViewModel.setEntryFragmentNext(EntryFragment.ForgotPassword);
            return true;
        } else {
            return false;
        }
    }//end method

    /**
     * Asks the server again to send the recovery code; loginName here is the stored emailVerify
     * address, and the reply only feeds the dialog observer.
     */
    void startRunLostPwd(RestRepository netRepo,String loginName)
    {
        RunAction.ResultCallback<RestRepository.NetCommon, Common.Response> cb = new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>()
        {
            @Override
            public void onNotifyResult(RestRepository.NetCommon netCommon,Common.Response response) {
                // A null reply is only logged, so no dialog is shown.
                if(null == response){
                    LogUtil.e(TAG,"startRunLostPwd : got null response !!");
                    return;
                }

                mViewModel.setRespLostPwd(response);
            }
        };

        RunLostPwd.createInstance(cb,netRepo,loginName).start(getViewLifecycleOwner());
    }//end method

    /**
     * The callback posts with postValue, so it may run on any thread. A null reply posts nothing,
     * and the user stays on this screen without a dialog.
     */
    void startRunCheckAuthCode(RestRepository netRepo,String authCode)
    {
        RunAction.ResultCallback<RestRepository.NetCheckAuthCode, AuthCode.Response> cb = new RunAction.ResultCallback<RestRepository.NetCheckAuthCode, AuthCode.Response>()
        {
            @Override
            public void onNotifyResult(RestRepository.NetCheckAuthCode netCommon,AuthCode.Response response) {
                if(null == response){
                    LogUtil.e(TAG,"startRunCheckAuthCode : got null response !!");
                    return;
                }

                mViewModel.setRespAuthCode(response);
            }
        };

        RunCheckAuthCode.createInstance(cb,netRepo,authCode).start(getViewLifecycleOwner());
    }//end method
}//end class
