/*
 * Fills the store-info header: the text in slot 1 shows the store name and the one in slot 2 the
 * total amount; the including binding sets both and runs this one's bindings.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Dirty bits decide which text views change on a pass. Each setter sets its own bit and queues a
 * rebind; executeBindings reads the bits, clears them and updates only the matching views.
 */
public class PgSdkLayoutStoreInfoBindingImpl extends PgSdkLayoutStoreInfoBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every bound view here is found through its binding tag, not by id.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Slot 0, the root; its tag is cleared in the constructor.
     */
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.TextView mboundView2;

    /**
     * 0x1 a new store name, 0x2 a new total amount, 0x4 a full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkLayoutStoreInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of 3 holds the root and the two tagged text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public PgSdkLayoutStoreInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, so neither string is observed for changes; updates come only
        // through the setters.
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Tags are cleared after mapping so the views keep no binding marker.
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x4, so the first pass writes both texts (0x4 matches both
        // masks).
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        // Queues a pass; setters called before it runs are merged into the same pass.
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
        // Routes variable ids to setters. An id this layout does not know returns false so the
        // caller can tell it was not taken. A wrong type throws ClassCastException.
        if (5 == variableId) {
            setStoreName((String) variable);
        } else if (6 == variableId) {
            setTotalAmount((String) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setStoreName(@Nullable String StoreName) {
        // The field is written before the flag is set, so a pass started after the flag also sees
        // the new value.
        this.mStoreName = StoreName;
        synchronized(this) {
            // OR keeps bits already pending. Example: after setTotalAmount (0x2), this makes 0x3,
            // and one pass updates both texts.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable accepts for the store name.
        notifyPropertyChanged(5);
        // Several setter calls before the frame still run a single pass.
        super.requestRebind();
    }

    @Override
    public void setTotalAmount(@Nullable String TotalAmount) {
        this.mTotalAmount = TotalAmount;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id that setVariable maps to the total amount.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock. A setter running meanwhile either lands in
     * this pass or stays pending for the next.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x5 combines the store-name bit with the full-invalidate bit. Example: flags 0x2 alone
        // skip this view and update only the amount.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, mStoreName);
        }
        // 0x6 combines the amount bit with the full-invalidate bit. Flags 0x1 alone leave the
        // amount text untouched.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, mTotalAmount);
        }
    }
}
