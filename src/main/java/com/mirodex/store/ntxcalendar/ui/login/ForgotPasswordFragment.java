/*
 * Runs the forgot-password screen. The send button reads the email field and starts a
 * lost-password request. The request's callback posts the response into this fragment's own
 * ViewModel. An observer of that LiveData then either moves on to code verification or shows the
 * server message. Navigation goes only through the activity-scoped SharedViewModel, which records
 * this screen in onStart and receives the next screen. onViewCreated must get both ViewModels
 * before setupUiListeners and subscribe, since both use them.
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
import com.mirodex.store.ntxcalendar.databinding.ForgotPasswordFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunLostPwd;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class ForgotPasswordFragment extends SubFragment {
    private static final String TAG = "ForgotPasswordFragment";

    private ForgotPasswordFragmentBinding binding;
    private ForgotPasswordViewModel mViewModel;
    private SharedViewModel mSharedViewModel;

    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.forgot_password_fragment, container, false);
        View rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view needs focus for its key listener to receive the hardware back key at all.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only the key-down of back is consumed; every other key or action returns false,
                // so default handling still runs.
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

        // This one is scoped to the activity, so all screens share one instance; the next is
        // scoped to this fragment and holds only this screen's state.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        mViewModel = new ViewModelProvider(this).get(ForgotPasswordViewModel.class);
        // The options menu, and with it the home item handled below, is on only when this entry
        // reports a toolbar.
        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        setupUiListeners();

        subscribe();
    }

    private void goBack() {
        EntryFragment ef = getEF_parent();
        // A Scan parent is replaced by the screen that shared data records for scan binding.
        if( EntryFragment.Scan == ef )
            ef = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        mSharedViewModel.setEntryFragmentNext(ef);
    }

    private void subscribe() {
        final Observer<Common.Response> ob_respLostPwd = new Observer<Common.Response>() {
            @Override
            public void onChanged(@Nullable final Common.Response resp) {
                // A result of 1 counts as success; any other value shows the response message in a
                // cancelable dialog and stays here.
                if( 1 == resp.getResult() ) {
                    // The email is read again from the field when the response arrives, and is
                    // kept in shared data for the verification screen.
                    String email = Utility.editView_getText(binding.tvEmail);
                    mSharedViewModel.getSelfData().setEmailVerify(email);
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.PasswordVerifyCode);
                    return;
                }

                MsgDialog dialog = new MsgDialog(getContext(), getLayoutInflater());
                dialog.setAlertMsg(resp.getMessage());
                dialog.setCancelable(true);
                dialog.show();
            }
        };

        // Bound to the view lifecycle: a response posted while the view is stopped arrives when it
        // starts again, and none reaches a destroyed binding.
        mViewModel.getRespLostPwd().observe(getViewLifecycleOwner(), ob_respLostPwd);
    }

    private void setupUiListeners() {
        binding.btnSend.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = Utility.editView_getText(binding.tvEmail);

                // The email is not checked here, so an empty field is still sent and the reply
                // decides.
                startRunLostPwd(mSharedViewModel.getNetRepo(), email);
            }
        } );
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers this screen as current; if the screen shown before is one of its parents, that
        // screen becomes goBack's target.
        EntryFragment ef = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef);

        EntryFragment efPrevious = mSharedViewModel.getPreviousEntryFragment();
        if( ef.isParentFragment(efPrevious) )
            setEF_parent(efPrevious);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( item.getItemId() == android.R.id.home )
        {
            LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
            // Toolbar home always goes to Login, unlike the back key, which follows the recorded
            // parent.
            mSharedViewModel.setEntryFragmentNext(EntryFragment.Login);
            return true;
        }
        return false;
    }


    void startRunLostPwd(RestRepository netRepo, String email) {
        RunLostPwd run = RunLostPwd.createInstance( new RunAction.ResultCallback <RestRepository.NetCommon, Common.Response>() {
            @Override
            public void onNotifyResult(final RestRepository.NetCommon net, final Common.Response resp) {
                // A null response is only logged, so the user sees neither navigation nor a
                // dialog.
                if( null == resp ) {
                    LogUtil.e(TAG, "startRunLostPwd : got null response !!");
                    return;
                }

                // postValue lets the callback run on any thread; observers get the value on the
                // main thread.
                mViewModel.setRespLostPwd(resp);
            }
        }, netRepo, email );

        run.start(getViewLifecycleOwner());
    }

}
