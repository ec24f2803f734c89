/*
 * Fills the virtual account binding: slots 1 to 3 show the model's bank code, account and
 * deadline, and the button in slot 4 asks the presenter before going back to the store.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.model.atm.VirtualAccountModel;
import app.presenter.VirtualAccountPresenter;
import app.ui.callback.ClickCallbackAdapter;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Binds the virtual account result layout to a VirtualAccountModel. Its bankCode, virtualAccount
 * and expireDate observable strings go into three text views in mboundTexts, with index i paired
 * with local field i. Setters and field changes set bits in mDirtyFlags and request a rebind.
 * executeBindings loops over the three texts and rewrites each one whose own bit, the new-model
 * bit or the full-invalidate bit is set. The button listener is attached on a full invalidate and
 * calls the presenter current at click time.
 */
public class PgSdkFragmentVirtualAccountResultBindingImpl extends PgSdkFragmentVirtualAccountResultBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The scroll view, note web view and button row fill slots 5 to 7, after the root, three
        // texts and button in slots 0 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 5);
        sViewsWithIds.put(R.id.wv_note, 6);
        sViewsWithIds.put(R.id.btnLayout, 7);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final TextView[] mboundTexts;
    @NonNull
    public final android.widget.Button mboundView4;
    public final View.OnClickListener mCallback1;

    /**
     * 0x1 to 0x4 a text of slots 1 to 3 changed, 0x8 a new model, 0x10 a new presenter, 0x20 a
     * full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentVirtualAccountResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    public PgSdkFragmentVirtualAccountResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 local fields, one per observed string, matching updateRegistration ids 0 to 2.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ScrollView) bindings[5]
            , (android.webkit.WebView) bindings[6]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundTexts = new TextView[3];
        // Slots 1 to 3 must hold TextViews. Each is stored at its slot minus one, so
        // mboundTexts[0] is slot 1.
        for (int i = 0; i < 3; i++) {
            this.mboundTexts[i] = (TextView) bindings[i + 1];
            this.mboundTexts[i].setTag(null);
        }
        this.mboundView4 = (android.widget.Button) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickCallbackAdapter(this, 1);
        // Sets only 0x20, which every step of executeBindings tests, so the first pass fills all
        // texts and the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (3 == variableId) {
            setMModel((VirtualAccountModel) variable);
        } else if (4 == variableId) {
            setMPresenter((VirtualAccountPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setMModel(@Nullable VirtualAccountModel MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setMPresenter(@Nullable VirtualAccountPresenter MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 from local fields 0 to 2 is accepted. The shift maps id 2 to 0x4, the
        // last text bit; a larger id would land on the model or invalidate bits.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VirtualAccountModel mModel = mMModel;
        for (int i = 0; i < 3; i++) {
            // 0x28 is the new-model bit 0x8 plus the full-invalidate bit 0x20. Example: a set on
            // virtualAccount, local field 1, leaves flags 0x2. For i = 0 the mask is 0x29 and
            // fails, for i = 1 it is 0x2A and passes, and for i = 2 it is 0x2C and fails, so only
            // mboundTexts[1] is rewritten.
            if ((dirtyFlags & (0x28L | (1L << i))) != 0) {
                ObservableField<String> field = mModel == null ? null
                        : i == 0 ? mModel.bankCode : i == 1 ? mModel.virtualAccount : mModel.expireDate;
                // Moves local field i to the current model's field, or drops it when the model is
                // null, in which case the text is set to null.
                updateRegistration(i, field);
                TextViewBindingAdapter.setText(this.mboundTexts[i], field != null ? field.get() : null);
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            this.mboundView4.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The presenter is read when clicked, so the latest one is used; if none is set the click
        // does nothing.
        VirtualAccountPresenter mPresenter = mMPresenter;
        if (mPresenter != null) {
            mPresenter.goBack();
        }
    }
}
