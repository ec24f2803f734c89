/*
 * Runs the rename screen. Confirm trims the name field and rejects an empty result with a dialog.
 * Otherwise it keeps the name in ModifyNameViewModel's data and sends a rename request with the
 * account token. The callback posts the response into the ViewModel. Its observer then either
 * writes the kept name into the shared Account, saves it and returns to AccountInfo, or shows the
 * server message. The SharedViewModel records this screen in onStart and receives every
 * navigation.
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

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.Utility;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.ModifyNameFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.Common;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunModifyUsername;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

public class ModifyNameFragment extends SubFragment {
    private static final String TAG = "ModifyNameFragment";

    private ModifyNameFragmentBinding binding;
    private ModifyNameViewModel mViewModel;
    private SharedViewModel mSharedViewModel;

    public static ModifyNameFragment newInstance() {
        return new ModifyNameFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.modify_name_fragment, container, false);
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

        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);

        mViewModel = new ViewModelProvider(this).get(ModifyNameViewModel.class);
        // The options menu, and so the home item, is on only when this entry reports a toolbar.
        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        setupUiListeners();

        subscribe();
    }

    private void goBack() {
        EntryFragment ef = getEF_parent();
        // A Scan parent is swapped for the screen that shared data records for scan binding.
        if( EntryFragment.Scan == ef )
            ef = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        mSharedViewModel.setEntryFragmentNext(ef);
    }

    private void subscribe() {
        final Observer<Common.Response> ob_respModifyname = new Observer<Common.Response>() {
            @Override
            public void onChanged(@Nullable final Common.Response resp) {
                // Result 1 is success; any other value shows the message and leaves the Account
                // unchanged.
                if( 1 == resp.getResult() ) {
                    Account account = mSharedViewModel.getAccount();
                    // Uses the name kept at click time, not the field's current text, so edits
                    // made while waiting are not applied.
                    account.setUsername(mViewModel.getSelfData().getUserName());
                    // The updated Account is saved through sharedPreference_save before the screen
                    // changes.
                    account.sharedPreference_save(getContext());

                    mSharedViewModel.setEntryFragmentNext(EntryFragment.AccountInfo);
                    return;
                }

                MsgDialog dialog = new MsgDialog(getContext(), getLayoutInflater());
                dialog.setAlertMsg(resp.getMessage());
                dialog.setCancelable(true);
                dialog.show();
            }
        };

        // Bound to the view lifecycle, so responses reach the observer only while the view is
        // active.
        mViewModel.getRespModifyName().observe(getViewLifecycleOwner(), ob_respModifyname);
    }

    private void setupUiListeners() {
        binding.btnConfirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming comes first, so a name of three spaces becomes length 0 and gets the
                // invalid_username dialog.
                String userName = Utility.editView_getText(binding.tvUsername).trim();

                boolean isValid = userName.length() > 0;
                if (isValid) {
                    // Stored before the request so the response observer can read it later.
                    mViewModel.getSelfData().setUserName(userName);
                    startModifyUsername(userName);
                } else {
                    MsgDialog dialog = new MsgDialog(getContext(), getLayoutInflater());
                    dialog.setAlertMsg(getString(R.string.invalid_username));
                    dialog.setCancelable(true);
                    dialog.show();
                }

            }
        } );
    }

    @Override
    public void onStart() {
        super.onStart();

        EntryFragment ef = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef);

        EntryFragment efPrevious = mSharedViewModel.getPreviousEntryFragment();
        // If the previous screen is a parent of this one, it becomes goBack's target.
        if( ef.isParentFragment(efPrevious) )
            setEF_parent(efPrevious);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        if( item.getItemId() == android.R.id.home )
        {
            LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
            // Home always returns to AccountInfo, whatever parent was recorded.
            mSharedViewModel.setEntryFragmentNext(EntryFragment.AccountInfo);
            return true;
        }
        return false;
    }


    void startModifyUsername(String username) {
        RunModifyUsername run = RunModifyUsername.createInstance( new RunAction.ResultCallback <RestRepository.NetCommon, Common.Response>() {
            @Override
            public void onNotifyResult(final RestRepository.NetCommon net, final Common.Response resp) {
                // A null response is only logged; no dialog or navigation follows.
                if( null == resp ) {
                    LogUtil.e(TAG, "startModifyName : got null response !!");
                    return;
                }

                // postValue lets this callback run off the main thread.
                mViewModel.setRespModifyName(resp);
            }
        }, mSharedViewModel.getNetRepo(), mSharedViewModel.getAccount().getToken(), username );

        LogUtil.i(TAG, "startModifyUsername : username[" + username + "]");
        // The run is tied to the view lifecycle owner.
        run.start(getViewLifecycleOwner());
    }

}
