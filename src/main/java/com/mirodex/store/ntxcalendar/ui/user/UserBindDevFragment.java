/*
 * Handles the screen shown before a device is bound. When it starts, it reads the shared Account.
 * It then either routes straight to UserDevImages when a device is already bonded or shows the
 * bind section with a greeting. Pressing the bind button makes sure fine location permission is
 * granted and then, after a 1 s delay, asks the shared view model to switch to Scan. Navigation is
 * always done by setting the next entry on the SharedViewModel rather than by fragment
 * transactions here. On the first launch after install, it shows a one-time dialog that explains
 * location use.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.UserBindDevFragmentBinding;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogWithPermission;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public class UserBindDevFragment extends SubFragment {
    private final static String TAG = UserBindDevFragment.class.getSimpleName();
    private UserBindDevFragmentBinding binding;

    /**
     * The message code that SwitchFragmentHandler reacts to. Any other code is ignored.
     */
    static final int MSG_switchFragment = 0x0A;
    SwitchFragmentHandler sH = new SwitchFragmentHandler();

    private UserBindDevViewModel mViewModel;
    private SharedViewModel mSharedViewModel;

    public static UserBindDevFragment newInstance() {
        return new UserBindDevFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.user_bind_dev_fragment, container, false);
        isFirstOpen();

        return binding.getRoot();
    }
    //First time installed APP
    private  void  isFirstOpen(){
        // The flag defaults to true when missing, so the dialog appears only until it is first
        // written as false.
        SharedPreferences firstOpen = getActivity().getSharedPreferences("InstallApp", 0);
        if (firstOpen.getBoolean("First", true)) {

            // commit writes synchronously before the dialog opens, so the dialog is not shown
            // again even if the app closes while it is up.
            firstOpen.edit().putBoolean("First", false).commit();
            DialogWithPermission pDialog = new DialogWithPermission(getActivity(),R.style.PermissionXDefaultDialog);
            pDialog.setCancelable(true);
            pDialog.show();
            pDialog.setPermissionLayout(true);
            pDialog.setTitleText(getString(R.string.location_allow));
            pDialog.setMessageText(getString(R.string.location_explanation));

            // Both buttons only close the explanation. The real permission request happens when
            // the bind button is pressed.
            pDialog.setCallback(new DialogWithPermission.Callback() {
                @Override
                public void onOkClick() {
                    pDialog.dismiss();
                }

                @Override
                public void onCancelClick() {
                    pDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view must be focusable and hold focus, or it would not receive the back key
        // events handled below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return goBack();
                    }
                }
                return false;
            }
        });

        // set option menu enable
        setHasOptionsMenu(true);
        // shared view model
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        // Fragment view model
        mViewModel = new ViewModelProvider(this).get(UserBindDevViewModel.class);
        setupUiListeners();
        subscribe();
    }

    /**
     * Returns true when it has chosen a destination and consumed the back press. Returns false so
     * the system handles back when no parent entry is known. When the parent is Scan, it goes to
     * the entry stored as the bind-scan parent instead of going back into scanning.
     */
    private boolean goBack() {
        EntryFragment efNext = getEF_parent();
        if(EntryFragment.Scan == efNext)
            efNext = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        if(null == efNext){
            return false;
        }else {
            mSharedViewModel.setEntryFragmentNext(efNext);
            return true;
        }
    }

    private void subscribe(){
        // The greeting title is always set. The subtitle shows the account email when the user is
        // signed in, or the not-logged-in text otherwise.
        Observer<Boolean> ob_userSignIn = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUserSignIn) {
                LogUtil.i(TAG, "ob_userSignIn : isUserSignIn="+isUserSignIn);
                Account account = mSharedViewModel.getAccount();
                String info = isUserSignIn?account.getEmail():getString(R.string.not_log_in);
                mSharedViewModel.setTitle(getString(R.string.hi_comma));
                mSharedViewModel.setSubTitle(info);
            }
        };
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added again on each onViewCreated.
        mViewModel.getUserSignIn().observe(getViewLifecycleOwner(),ob_userSignIn);

        Observer<Boolean> ob_devBond = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasBondDev) {
                LogUtil.i(TAG, "ob_devBond : hasBondDev="+hasBondDev);
                // With a bonded device, this screen is skipped and UserDevImages opens. Without
                // one, the bind section is shown.
                if(hasBondDev){
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.UserDevImages);

                }else{
                    binding.llvBindDevice.setVisibility(View.VISIBLE);
                }
            }
        } ;
        mViewModel.getDeviceBond().observe(getViewLifecycleOwner(),ob_devBond);
    }

    private void setupUiListeners(){
        View.OnClickListener ls = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //permission check
                if(ContextCompat.checkSelfPermission(UserBindDevFragment.this.requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    //if no permission, ask permission to user first

                    PermissionX.init(UserBindDevFragment.this)
                            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                            .explainReasonBeforeRequest()
                            .onExplainRequestReason((ExplainScope scope, List<String> deniedList, boolean beforeRequest) -> {
                                // Only the reason shown before the request opens a dialog. Later
                                // explanation calls are only logged.
                                LogUtil.e(TAG, beforeRequest + " , " + deniedList.toString());
                                if (beforeRequest) {
                                    scope.showRequestReasonDialog(deniedList, getString(R.string.location_explanation), getString(R.string.ok), getString(R.string.cancel));
                                }
                            })
                            .onForwardToSettings((ForwardScope scope, List<String> deniedList) -> {
                                LogUtil.e(TAG, deniedList.toString());
                                scope.showForwardToSettingsDialog(deniedList, getString(R.string.permission_go_to_setting), getString(R.string.ok), getString(R.string.cancel));
                            })
                            .request((boolean allGranted, List<String> grantedList, List<String> deniedList) -> {
                                // If any permission is denied, nothing is scheduled and the user
                                // stays on this screen.
                                if (allGranted) {
                                    // if user permitted, route fragment
                                    sH.sendMessageDelayed(sH.obtainMessage(MSG_switchFragment), 1000);
                                }
                            });
                }else {
                    // With the permission already granted, it goes to Scan after the same 1 s
                    // delay as after a grant.
                    sH.sendMessageDelayed(sH.obtainMessage(MSG_switchFragment), 1000);
                }
            }
        };
        binding.btnBindDevice.setOnClickListener(ls);
    }

    @Override
    public void onStart() {
        super.onStart();

        // current entry fragment
        EntryFragment ef_curr = mViewModel.getEntryFragment();
        // Registers this screen as the current entry before reading the previous one.
        mSharedViewModel.setEntryFragment(ef_curr);

        // previous entry fragment and set to parent entry fragment
        EntryFragment ef_previous = mSharedViewModel.getPreviousEntryFragment();
        // The previous entry becomes the back target only when the current entry accepts it as a
        // parent. Otherwise the earlier parent is kept.
        if(ef_curr.isParentFragment(ef_previous))
            setEF_parent(ef_previous);

        Account account = mSharedViewModel.getAccount();
        // Setting these values triggers the observers from subscribe, which decide between routing
        // away and showing the bind section.
        mViewModel.setDeviceBond(account.hasBondDevice());
        mViewModel.setUserSignIn(account.isUserLogin());

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.user_main_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        boolean ret = false;
        // Only the settings item is handled. It opens UserSetup and returns true. Other items
        // return false.
        if(id == R.id.ib_settings) {
            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup);
            ret = true;
        }
        return ret;
    }
    class SwitchFragmentHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {

            int msgWhat = msg.what;
            if(msgWhat == MSG_switchFragment) {
                // Runs on the handler's looper after the delay set in the bind button's listener.
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Scan);
            }
        }
    }
}
