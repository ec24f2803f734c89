/*
 * Binds the user setup layout's views to a UserSetupViewModel through Android data binding. The
 * constructor pulls 49 views out of the inflated root, clears the tags of the bound ones and
 * schedules a full rebind. setViewModel, or setVariable with id 7, stores the model, whose four
 * LiveData values (sign-in state, app version, user icon and device bond) are observed under local
 * ids 0 to 3. A change to any of them only ORs a bit into mDirtyFlags through onFieldChange.
 * executeBindings later snapshots and clears those bits, re-reads only the affected LiveData and
 * pushes visibility, image and text into the views, with mDirtyFlags guarded by synchronizing on
 * this.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupViewModel;

public class UserSetupFragmentBindingImpl extends UserSetupFragmentBinding
{
    /**
     * No layouts are included, so mapBindings receives null for the includes argument.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 8 to 48 of the array that mapBindings fills; slots 0 to 7 are not
     * listed because those views are found by their binding tags, which the private constructor
     * clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Root LinearLayout taken from slot 0; it is kept only so its tag can be cleared.
     */
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Bit layout: 0x1 sign-in, 0x2 app version, 0x4 user icon, 0x8 device bond, 0x10 view model
     * replaced, 0x20 full invalidation. Each block in executeBindings tests its own bit together
     * with 0x10 and 0x20.
     */
    private long mDirtyFlags;
    
    static {
        (sViewsWithIds = new SparseIntArray()).put(R.id.tv_login_info, 8);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.iv_bound, 9);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.tv_bind_info, 10);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_my_calendar, 11);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llv_love_list, 12);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.iv_favorite_list, 13);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llv_order_history, 14);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.iv_order_history, 15);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llv_background_transport, 16);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.switch_background_transport, 17);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_enable_google_sync, 18);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.switch_enable_google_calendar, 19);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.tv_calendar_account, 20);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llv_show_schedule, 21);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.switch_show_schedule, 22);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llv_ota, 23);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_ota, 24);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.iv_device_ota, 25);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_terms_mempber, 26);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.iv_terms_member, 27);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_privacy_policy, 28);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.iv_privacy_policy, 29);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_upload_log, 30);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_app_ver, 31);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llv_dbg_area, 32);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.btn_dbg_svg_img, 33);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_dbg_svg, 34);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.chkbox_enable_get_from_server, 35);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.btn_dbg_default_ble_transfer, 36);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_dbg_enable_pkt_log, 37);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.chkbox_enable_pkt_log, 38);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_dbg_mtu_count_per_pkt, 39);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.spinner_mtu_cnt_per_bin_pkt, 40);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_ms_tx_cont_wait, 41);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.spinner_ms_wait_per_mtu_sent, 42);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_ms_rx_ack_wait, 43);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.ed_ms_wait_ack_timeout, 44);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.llh_ms_rx_resp_wait, 45);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.ed_ms_wait_resp_timeout, 46);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.btn_dbg_default_no_device, 47);
        UserSetupFragmentBindingImpl.sViewsWithIds.put(R.id.chkbox_enable_device_scan_filter, 48);
    }
    
    public UserSetupFragmentBindingImpl(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        // The array size of 49 covers slots 0 through 48, matching the highest index placed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 49, UserSetupFragmentBindingImpl.sIncludes, UserSetupFragmentBindingImpl.sViewsWithIds));
    }
    
    private UserSetupFragmentBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] array) {
        // The 4 is the number of observable local fields, the LiveData slots 0 to 3 dispatched by
        // onFieldChange. The remaining arguments hand each mapped view, in order, to the
        // superclass fields.
        super(bindingComponent, root, 4, (MaterialButton)array[36], (MaterialButton)array[47], (MaterialButton)array[33], (MaterialButton)array[3], (MaterialButton)array[4], (CheckBox)array[48], (CheckBox)array[35], (CheckBox)array[38], (EditText)array[44], (EditText)array[46], (ImageView)array[9], (ImageView)array[25], (ImageView)array[2], (ImageView)array[13], (ImageView)array[15], (ImageView)array[29], (ImageView)array[27], (ImageView)array[1], (LinearLayout)array[31], (LinearLayout)array[37], (LinearLayout)array[39], (LinearLayout)array[34], (LinearLayout)array[18], (LinearLayout)array[43], (LinearLayout)array[45], (LinearLayout)array[41], (LinearLayout)array[11], (LinearLayout)array[24], (LinearLayout)array[28], (LinearLayout)array[26], (LinearLayout)array[30], (LinearLayout)array[16], (LinearLayout)array[6], (LinearLayout)array[32], (LinearLayout)array[5], (LinearLayout)array[12], (LinearLayout)array[14], (LinearLayout)array[23], (LinearLayout)array[21], (Spinner)array[42], (Spinner)array[40], (SwitchMaterial)array[17], (SwitchMaterial)array[19], (SwitchMaterial)array[22], (TextView)array[7], (TextView)array[10], (TextView)array[20], (TextView)array[8]);
        // Setting every bit is immediately replaced by invalidateAll with 0x20, so
        // hasPendingBindings reports true before the first bind.
        this.mDirtyFlags = -1L;
        this.btnLogin.setTag((Object)null);
        this.btnLogout.setTag((Object)null);
        this.ivEditUser.setTag((Object)null);
        this.ivUser.setTag((Object)null);
        this.llvBondOnly.setTag((Object)null);
        this.llvLoginOnly.setTag((Object)null);
        (this.mboundView0 = (LinearLayout)array[0]).setTag((Object)null);
        this.tvAppVer.setTag((Object)null);
        this.setRootTag(root);
        // Schedules the first executeBindings so that views reflect the model, or the signed-out
        // defaults when no model is set yet.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x20 alone passes every mask in executeBindings, so
            // any partial bits still pending would be redundant.
            this.mDirtyFlags = 32L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any dirty bit until executeBindings zeroes the flags.
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        final boolean handled = true;
        boolean result;
        // Id 7 is the viewModel variable, the same id setViewModel passes to
        // notifyPropertyChanged. Any other id returns false, so the caller knows the variable was
        // not consumed.
        if (7 == variableId) {
            this.setViewModel((UserSetupViewModel)variable);
            result = handled;
        }
        else {
            result = false;
        }
        return result;
    }
    
    @Override
    public void setViewModel(@Nullable final UserSetupViewModel mViewModel) {
        // The field is assigned outside the lock and only the dirty bit is set under it. Bit 0x10
        // makes all four blocks in executeBindings fetch LiveData from the new model and
        // re-register observers in place of the old model's.
        this.mViewModel = mViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(7);
        super.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings. It
        // returns true only when the change marked something dirty, and unknown slots return
        // false.
        switch (localFieldId) {
            default: {
                return false;
            }
            case 3: {
                return this.onChangeViewModelDeviceBond((LiveData<Boolean>)object, fieldId);
            }
            case 2: {
                return this.onChangeViewModelUserIcon((LiveData<Drawable>)object, fieldId);
            }
            case 1: {
                return this.onChangeViewModelAppVersion((LiveData<String>)object, fieldId);
            }
            case 0: {
                return this.onChangeViewModelUserSignIn((LiveData<Boolean>)object, fieldId);
            }
        }
    }
    
    private boolean onChangeViewModelUserSignIn(final LiveData<Boolean> liveData, final int fieldId) {
        // Only fieldId 0 marks the slot dirty; for any other field id nothing is set and false is
        // returned. The three handlers below follow the same rule with their own bit.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }
    
    private boolean onChangeViewModelAppVersion(final LiveData<String> liveData, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }
    
    private boolean onChangeViewModelUserIcon(final LiveData<Drawable> liveData, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
            return true;
        }
    }
    
    private boolean onChangeViewModelDeviceBond(final LiveData<Boolean> liveData, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
            return true;
        }
    }
    
    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            // The flags are snapshotted and zeroed under the lock. A LiveData change that arrives
            // while views are being written then sets fresh bits and leads to another pass instead
            // of being lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final UserSetupViewModel mViewModel = this.mViewModel;
        int loggedInVisibility;
        String appVersionValue;
        Drawable userIconValue;
        int bondOnlyVisibility;
        int loginButtonVisibility;
        // 0x3F covers all six source bits; when none is set, no LiveData is read and no view is
        // touched.
        if ((mDirtyFlags & 0x3FL) != 0x0L) {
            // 0x31 selects sign-in, view model replacement and full invalidation.
            final long signInDirty = mDirtyFlags & 0x31L;
            if (signInDirty != 0L) {
                LiveData<Boolean> userSignIn;
                if (mViewModel != null) {
                    userSignIn = mViewModel.getUserSignIn();
                }
                else {
                    userSignIn = null;
                }
                // Registering under slot 0 routes later changes to onFieldChange case 0, which
                // sets bit 0x1. With no view model, null is registered and the previous
                // observation is dropped.
                this.updateLiveDataRegistration(0, userSignIn);
                // safeUnbox turns a null LiveData or a null value into false, so a missing model
                // or an unset value shows the signed-out state.
                final boolean signedIn = ViewDataBinding.safeUnbox(userSignIn != null ? userSignIn.getValue() : null);
                if (signInDirty != 0L) {
                    long flags;
                    long extra;
                    if (signedIn) {
                        flags = mDirtyFlags | 0x80L;
                        extra = 512L;
                    }
                    else {
                        flags = mDirtyFlags | 0x40L;
                        extra = 256L;
                    }
                    mDirtyFlags = flags | extra;
                }
                // Example: for signedIn true, btnLogin gets 8 (GONE) while btnLogout, ivEditUser
                // and llvLoginOnly get 0 (VISIBLE). For false, the visibilities are inverted.
                if (signedIn) {
                    loginButtonVisibility = 8;
                }
                else {
                    loginButtonVisibility = 0;
                }
                if (signedIn) {
                    loggedInVisibility = 0;
                }
                else {
                    loggedInVisibility = 8;
                }
            }
            else {
                // These placeholders are never written to views, because the setter block below is
                // guarded by the same 0x31 mask.
                loginButtonVisibility = 0;
                loggedInVisibility = 0;
            }
            // 0x32 covers an app version change plus the two model-wide bits. A null model or a
            // null value yields null text.
            if ((mDirtyFlags & 0x32L) != 0x0L) {
                LiveData<String> appVersion;
                if (mViewModel != null) {
                    appVersion = mViewModel.getAppVersion();
                }
                else {
                    appVersion = null;
                }
                // Slot 1 routes later changes to onFieldChange case 1 and bit 0x2.
                this.updateLiveDataRegistration(1, appVersion);
                if (appVersion != null) {
                    appVersionValue = appVersion.getValue();
                }
                else {
                    appVersionValue = null;
                }
            }
            else {
                appVersionValue = null;
            }
            // 0x34 covers the user icon. A null drawable is passed through as is to
            // setImageDrawable.
            if ((mDirtyFlags & 0x34L) != 0x0L) {
                LiveData<Drawable> userIcon;
                if (mViewModel != null) {
                    userIcon = mViewModel.getUserIcon();
                }
                else {
                    userIcon = null;
                }
                this.updateLiveDataRegistration(2, userIcon);
                if (userIcon != null) {
                    userIconValue = userIcon.getValue();
                }
                else {
                    userIconValue = null;
                }
            }
            else {
                userIconValue = null;
            }
            // 0x38 covers device bond; the value is observed under slot 3.
            final long bondDirty = mDirtyFlags & 0x38L;
            if (bondDirty != 0L) {
                LiveData<Boolean> deviceBond;
                if (mViewModel != null) {
                    deviceBond = mViewModel.getDeviceBond();
                }
                else {
                    deviceBond = null;
                }
                this.updateLiveDataRegistration(3, deviceBond);
                final boolean bonded = ViewDataBinding.safeUnbox(deviceBond != null ? deviceBond.getValue() : null);
                if (bondDirty != 0L) {
                    mDirtyFlags |= bonded ? 2048L : 1024L;
                }
                // A bonded device shows llvBondOnly (0). An unbonded or unknown state hides it
                // (8).
                bondOnlyVisibility = bonded ? 0 : 8;
            }
            else {
                bondOnlyVisibility = 0;
            }
        }
        else {
            // No source bit is set, so none of the setter blocks below runs and these values stay
            // unused.
            userIconValue = null;
            bondOnlyVisibility = 0;
            loginButtonVisibility = 0;
            appVersionValue = null;
            loggedInVisibility = 0;
        }
        // Each setter block repeats the mask used to compute its value, so a view is written only
        // when its source changed. For example, flags of 0x2 from an app version change update
        // tvAppVer alone.
        if ((mDirtyFlags & 0x31L) != 0x0L) {
            this.btnLogin.setVisibility(loginButtonVisibility);
            this.btnLogout.setVisibility(loggedInVisibility);
            this.ivEditUser.setVisibility(loggedInVisibility);
            this.llvLoginOnly.setVisibility(loggedInVisibility);
        }
        if ((mDirtyFlags & 0x34L) != 0x0L) {
            // Goes through the binding adapter rather than calling the ImageView directly.
            ImageViewBindingAdapter.setImageDrawable(this.ivUser, userIconValue);
        }
        if ((mDirtyFlags & 0x38L) != 0x0L) {
            this.llvBondOnly.setVisibility(bondOnlyVisibility);
        }
        if ((mDirtyFlags & 0x32L) != 0x0L) {
            // The adapter is given the possibly null version string from the block guarded by 0x32
            // above.
            TextViewBindingAdapter.setText(this.tvAppVer, appVersionValue);
        }
    }
}
