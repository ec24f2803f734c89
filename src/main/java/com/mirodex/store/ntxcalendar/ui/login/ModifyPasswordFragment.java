/*
 * Screen where a logged-in user changes their password. The confirm button checks that the new
 * password and its confirmation match, then starts RunModifyPwd with the account token. The REST
 * callback drops null replies and posts the rest into ModifyPasswordViewModel, and the view
 * observes that LiveData. A result of 1 logs the user out and moves to Login; any other result
 * shows the server message. All navigation goes through an EntryFragment handed to the
 * activity-scoped SharedViewModel, which also supplies the account, the network repository and the
 * parent data used by the back key.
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
import com.mirodex.store.ntxcalendar.databinding.ModifyPasswordFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunModifyPwd;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class ModifyPasswordFragment extends SubFragment {

    private static final String TAG = ModifyPasswordFragment.class.getSimpleName();

    private ModifyPasswordViewModel mViewModel;
    private ModifyPasswordFragmentBinding binding;

    private SharedViewModel mSharedViewModel;

    public static ModifyPasswordFragment newInstance() {
        return new ModifyPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.modify_password_fragment, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //#region solve back button
        getView().setFocusableInTouchMode(true);
        // The root view must be focusable in touch mode and hold focus, or it receives no key
        // events and the back listener below is never called.
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //#region pick out back button
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener
                    goBack();
                    // Only the key-down of back is consumed and routed to goBack; the key-up and
                    // every other key return false and fall through unhandled.
                    return true;
                }
                //#endregion

                return false;
            }
        });
        //#endregion

        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        // The shared model is scoped to the activity, so every screen sees the same account and
        // navigation state. This screen's own model is scoped to the fragment and outlives a view
        // that is recreated.
        mViewModel = new ViewModelProvider(this).get(ModifyPasswordViewModel.class);

        // The options menu, and with it the home icon handled in onOptionsItemSelected, is turned
        // on only if the entry fragment tagged on this view model has a toolbar.
        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        // Both calls read mViewModel and mSharedViewModel, so they must stay after the two models
        // are fetched.
        setupUiListeners();
        subscribe();
    }

    /**
     * Sends the hardware back key to the parent recorded in onStart. If that parent is Scan, the
     * target becomes the fragment Scan was bound from, so back skips over the scan screen.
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
        // Gets only non-null responses, because the REST callback drops null before posting.
        // LiveData replays its last value, so a recreated view gets the previous response again
        // when it subscribes.
        final Observer<Common.Response> ob_respModifyPwd = new Observer<Common.Response>() {
            @Override
            public void onChanged(Common.Response response) {
                // A result of 1 counts as success: the stored account is logged out before the
                // switch to Login, so the next sign-in uses the new password.
                if(1 == response.getResult().intValue()) {
                    mSharedViewModel.getAccount().userLogout(getContext());
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.Login);
                }else {
                    final MsgDialog dlg_msg = new MsgDialog(getContext(),getLayoutInflater());
                    dlg_msg.setAlertMsg(response.getMessage());
                    dlg_msg.setCancelable(true); // user can click space to close the dialog
                    dlg_msg.show();
                }
            }
        };

        // Tied to the view lifecycle, so updates reach this observer only while the view is
        // active, and the observer is removed when the view is destroyed.
        mViewModel.getRespModifyPwd().observe(getViewLifecycleOwner(),ob_respModifyPwd);
    }

    private void setupUiListeners()
    {
        binding.btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //#region check password

                String old_pass = Utility.editView_getText(binding.tvOldPassword);
                String new_pass = Utility.editView_getText(binding.tvNewPassword);
                String new_confirm_pass = Utility.editView_getText(binding.tvConfirmPassword);


                // The comparison is exact and case-sensitive: "Secret1" against "secret1" shows
                // password_not_match and starts no request. Two empty fields are equal and pass
                // this check; the old password is never checked here.
                if (!new_pass.equals(new_confirm_pass))
                {
                    final MsgDialog dlg_msg = new MsgDialog(getContext(),getLayoutInflater());
                    dlg_msg.setAlertMsg(getString(R.string.password_not_match));
                    dlg_msg.setCancelable(true); // user can click space to close the dialog
                    dlg_msg.show();

                    return;
                }
                //#endregion

                startModifyPassword(mSharedViewModel.getNetRepo(),mSharedViewModel.getAccount().getToken(),old_pass,new_pass);
            }
        });
    }//end method

    @Override
    public void onStart()
    {
        // Every time the screen starts it marks itself as the current screen. If the screen shown
        // before it counts as one of its parents, that screen is kept as the back target;
        // otherwise the earlier parent value stays.
        super.onStart();
        EntryFragment ef = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef);

        //#region handle parent for special back button flow

        EntryFragment ef_pre = mSharedViewModel.getPreviousEntryFragment();
        if(ef.isParentFragment(ef_pre))
        {
            setEF_parent(ef_pre);
        }
        //#endregion
    }//end method

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LogUtil.i(TAG,"onOptionsItemSelected : action bar navigate icon pressed !");
            // The toolbar home icon always leads to AccountInfo, while the hardware back key
            // follows the recorded parent.
            mSharedViewModel.setEntryFragmentNext(EntryFragment.AccountInfo);
            return true;
        } else {
            return false;
        }
    }//end method

    /**
     * The callback posts with postValue, so it may run on any thread. The request is started with
     * the view lifecycle owner, not the fragment.
     */
    void startModifyPassword(RestRepository repo,String token,String curPWD,String newPWD)
    {
        RunAction.ResultCallback<RestRepository.NetCommon, Common.Response> cb = new RunAction.ResultCallback<RestRepository.NetCommon, Common.Response>()
        {
            @Override
            public void onNotifyResult(RestRepository.NetCommon net ,Common.Response response) {
                if(null == response){
                    LogUtil.e(TAG,"startModifyPassword : got null response !!");

                    // A null response is only logged; nothing is posted, so no dialog appears and
                    // the screen stays as it is.
                    return;
                }

                //#region set result

                mViewModel.setRespModifyPwd(response);
                //#endregion
            }
        };

        RunModifyPwd.createInstance(cb,repo ,token,curPWD ,newPWD).start(getViewLifecycleOwner());
    }//end method
}//end class
