/*
 * Shows the bundled privacy policy page (Constant.AssetHtml.privacy, in the app's locale) in the
 * WebView. Back, by key or toolbar home, returns to the parent recorded in onStart (UserSetup or
 * SignUp), or to the entry's default parent when none was recorded.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.Constant;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.databinding.PrivacyFragmentBinding;

/**
 * Screen entry for the privacy page; on back it hands the move to a parent entry to the shared
 * view model instead of navigating itself.
 */
public class PrivacyFragment extends SubFragment {

    private PrivacyViewModel mViewModel;
    /**
     * Activity-scoped, so it is the same instance other fragments of the activity see; it carries
     * the current, previous and next entry.
     */
    private SharedViewModel mSharedViewModel;

    private PrivacyFragmentBinding binding;

    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.privacy_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root must be focusable and focused in touch mode, or the key listener below never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                // Only the down event of back calls goBack, so one press moves once, and consuming
                // it keeps the default back handling from also running.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
                    goBack();
                    return true;
                }
                return false;
            }
        });

        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(PrivacyViewModel.class);

        // With no toolbar there is no menu, so onOptionsItemSelected is not called.
        setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());

        binding.wv.loadUrl(Constant.AssetHtml.privacy.getUrl(getContext()));
    }

    /**
     * Target is the parent recorded in onStart, or the entry's default parent when none was
     * recorded.
     */
    private void goBack() {
        EntryFragment ef_next = getEF_parent();
        if (null == ef_next)
            ef_next = mViewModel.getEntryFragment().getDefaultParentFragment();
        mSharedViewModel.setEntryFragmentNext(ef_next);
    }

    @Override
    public void onStart() {
        super.onStart();

        EntryFragment ef_agent = mViewModel.getEntryFragment();
        mSharedViewModel.setEntryFragment(ef_agent);

        EntryFragment ef_parent = mSharedViewModel.getPreviousEntryFragment();
        // A previous entry that is not one of this entry's parents is ignored, keeping any parent
        // recorded earlier.
        if (ef_agent.isParentFragment(ef_parent)) {
            setEF_parent(ef_parent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the toolbar's up button, handled like the back key.
        if (android.R.id.home == item.getItemId()) {
            goBack();
            return true;
        }
        return false;
    }
}
