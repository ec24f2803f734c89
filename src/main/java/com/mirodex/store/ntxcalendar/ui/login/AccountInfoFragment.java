/*
 * Shows the signed-in account's email and username and sends the user on to the password, name and
 * account-closing screens. Navigation is never done here directly; every move is a call to
 * setEntryFragmentNext on the activity-scoped SharedViewModel. Text comes from
 * SharedViewModel.getAccount(). Vars.init feeds the account's sign-in state, email and name into
 * this screen's own view model on each start, and its observers write the texts. The hardware back
 * key returns to the recorded parent entry, while the toolbar home button always goes to UserSetup.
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
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.databinding.AccountInfoFragmentBinding;

public class AccountInfoFragment extends SubFragment {

    private static final String TAG = AccountInfoFragment.class.getSimpleName();

    private AccountInfoViewModel mViewModel;
    private SharedViewModel mSharedViewModel;

    private AccountInfoFragmentBinding binding;

    /**
     * Holds the view-filling step run from onStart; as an inner class it reaches binding and
     * mSharedViewModel directly.
     */
    Vars mVs = new Vars();


    public static AccountInfoFragment newInstance() {
        return new AccountInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // the container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.account_info_fragment, container, false);

        return binding.getRoot();
    }





    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //Handle the hardware back key.
        getView().setFocusableInTouchMode(true);
        // The view must be focusable in touch mode and hold focus, otherwise key events never
        // reach its OnKeyListener.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the DOWN event of BACK is consumed; the matching UP event and every other
                // key return false and pass on to the default handling.
                if((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                    (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) ) {
                    goBack();
                    return true;
                }

                return false;
            }
        });



        // The shared model is scoped to the activity, so all sub-fragments see the same account
        // and navigation state; the own model is scoped to this fragment. Both must exist before
        // the calls below use them.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(AccountInfoViewModel.class);




        // onOptionsItemSelected is only reached when this entry declares a toolbar.
        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        setupUiListeners();
        subscribe();
    }

    /**
     * Sends navigation to the parent recorded in onStart. If that parent is Scan, the target
     * becomes whatever getEf_parent_bindScan returns from the shared self data instead of Scan;
     * any other parent is used as is.
     */
    private void goBack() {

        EntryFragment ef_nextPage = getEF_parent();
        if(EntryFragment.Scan == ef_nextPage) {
            ef_nextPage = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        }

        mSharedViewModel.setEntryFragmentNext(ef_nextPage);
    }

    /**
     * Observers are tied to getViewLifecycleOwner, so they stop when the view is destroyed and are
     * added again on the next onViewCreated. Each one reads its text from the shared account, not
     * from the value it receives.
     */
    private void subscribe() {
        final Observer<Boolean> ob_userSignIn = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUserSignIn) {
                LogUtil.i(TAG,"ob_userSignIn : isUserSignIn=" + isUserSignIn);

                // A false sign-in state leaves the fields as they were; only true refreshes them.
                if(!isUserSignIn) return;

                Account account = mSharedViewModel.getAccount();

                String userEmailText =
                        (isUserSignIn)? account.getEmail() : getString(R.string.not_log_in);
                userEmailText = account.getEmail();
                binding.tvEmail.setText(userEmailText);

                String userNameText = account.getUsername();
                binding.tvUsername.setText(userNameText);
            }
        };
        mViewModel.getUserSignIn().observe(getViewLifecycleOwner(), ob_userSignIn);

        final Observer<String> ob_userEmail = new Observer<String>() {
            @Override
            public void onChanged(String userEmailText) {

                LogUtil.i(TAG,"ob_userEmail : userEmailText=" + userEmailText);

                String email = mSharedViewModel.getAccount().getEmail();
                binding.tvEmail.setText(email);
            }
        };
        mViewModel.getUserEmail().observe(getViewLifecycleOwner(), ob_userEmail);

        final Observer<String> ob_userName = new Observer<String>() {
            @Override
            public void onChanged(String userNameText) {
                LogUtil.i(TAG,"ob_userName : userNameText=" + userNameText);

                String name = mSharedViewModel.getAccount().getUsername();
                binding.tvUsername.setText(name);
            }
        };
        mViewModel.getUserName().observe(getViewLifecycleOwner(), ob_userName);
    }

    /**
     * Each row only requests the next entry; the shared view model carries out the actual screen
     * change.
     */
    private void setupUiListeners() {
        binding.llhModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.ModifyPassword);
            }
        });

        binding.llhUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.ModifyName);
            }
        });

        binding.tvDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.CloseNotice);
            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();


        // Registers this screen as the current entry on every start, including a return from a
        // child screen.
        EntryFragment ef_agent = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef_agent);

        // The previous entry becomes the back target only if this entry accepts it as a parent;
        // otherwise whatever getEF_parent already held is kept.
        EntryFragment ef_parent = mSharedViewModel.getPreviousEntryFragment();
        if(ef_agent.isParentFragment(ef_parent)) {
            setEF_parent(ef_parent);
        }


        // Refills both text views from the shared account on each start, so edits made on a child
        // screen show up without any LiveData emission.
        mVs.init();

    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home button always goes to UserSetup, unlike the hardware back key, which
        // follows goBack.
        if(android.R.id.home == item.getItemId()) {

            LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserSetup);

            return true;
        }

        return false;
    }



    /**
     * Assumes binding and mSharedViewModel are already set, which onViewCreated ensures before
     * onStart runs.
     */
    class Vars {


        void init() {


            final Account account = mSharedViewModel.getAccount();

            mViewModel.setUserSignIn(account.isUserLogin());
            mViewModel.setUserEMail(account.getEmail());
            mViewModel.setUserName(account.getUsername());

        }








    }
}
