/*
 * Fills the payment method list binding: slot 1 shows the view state's order number and slot 2
 * its amount; the list and its loading overlay are found by id.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.payment.state.PaymentViewState;
import app.payment.ui.PaymentPresenter;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Binds the payment list layout to a PaymentViewState by copying its summaryField and detailField
 * observable strings into two text views. Setters and field changes set bits in mDirtyFlags and
 * request a rebind. executeBindings takes and clears the bits and rewrites only the texts they
 * select. The two fields are registered as local fields 0 and 1, so a set on either one marks only
 * its own text.
 */
public class PgSdkFragmentPaymentListBindingImpl extends PgSdkFragmentPaymentListBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // itemList and progressBarLayout are found by id into array slots 3 and 4, after the bound
        // views in slots 0 to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.itemList, 3);
        sViewsWithIds.put(R.id.progressBarLayout, 4);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.TextView mboundView2;

    /**
     * 0x1 the order number changed, 0x2 the amount changed, 0x4 a new view state, 0x8 a new
     * presenter, 0x10 a full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentPaymentListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the size of the mapped array: the root, two texts and the two id-listed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public PgSdkFragmentPaymentListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields, matching the registrations for summaryField and detailField.
        super(bindingComponent, root, 2
            , (android.widget.ListView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Starts with the full-invalidate bit, so the first pass fills both texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L;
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
        // Unknown ids return false, and a value of the wrong type for id 3 or 4 throws
        // ClassCastException.
        if (3 == variableId) {
            setMModel((PaymentViewState) variable);
        } else if (4 == variableId) {
            setMPresenter((PaymentPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setMModel(@Nullable PaymentViewState MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setMPresenter(@Nullable PaymentPresenter MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId 0 is what ObservableField.set reports. Local field 0 maps to bit 0x1 and field 1
        // to 0x2; anything else is ignored without a rebind.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 1) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reading and clearing under the lock means bits set during this pass cause another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PaymentViewState mModel = mMModel;
        // 0x15 combines full invalidate, new state and summary change. Example: a detailField set
        // leaves flags 0x2; 0x2 & 0x15 = 0 keeps this text, and 0x2 & 0x16 = 0x2 rewrites only the
        // second.
        if ((dirtyFlags & 0x15L) != 0) {
            ObservableField<String> field = mModel != null ? mModel.summaryField : null;
            // Moves the local field 0 listener to the current state's field, or drops it when the
            // state is null, so a replaced state no longer triggers rebinds.
            updateRegistration(0, field);
            TextViewBindingAdapter.setText(this.mboundView1, field != null ? field.get() : null);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            ObservableField<String> field = mModel != null ? mModel.detailField : null;
            updateRegistration(1, field);
            TextViewBindingAdapter.setText(this.mboundView2, field != null ? field.get() : null);
        }
    }
}
