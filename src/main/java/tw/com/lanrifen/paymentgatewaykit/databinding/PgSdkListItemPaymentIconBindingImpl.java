/*
 * Fills a payment method row with a logo: the row is the root and the logo is found by id; the
 * item is stored for the adapter, which sets the logo and the click itself.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import payment.widget.item.PaymentItem;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Two slots: the root row at 0 and the logo at 1, which is found by id. setItemInfo only stores
 * the item and flags it, and executeBindings just clears the flags.
 */
public class PgSdkListItemPaymentIconBindingImpl extends PgSdkListItemPaymentIconBinding {

    /**
     * Null: the row includes no nested binding layout.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The logo has no bound expression, so it is placed in slot 1 by its id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
    }

    /**
     * 0x1 a new item, 0x2 a full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkListItemPaymentIconBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 2 covers the root and the id-mapped logo.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public PgSdkListItemPaymentIconBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 goes to the logo and slot 0 to the row; swapping them fails the casts.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the root's binding tag after mapping.
        this.itemList.setTag(null);
        setRootTag(root);
        // Leaves 0x2 pending, so hasPendingBindings is true until the first pass clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Synchronized so this write does not interleave with the clear in executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit from a setter or invalidateAll is still pending.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only id 1 is taken. The cast throws for a non-PaymentItem value, and any other id
        // returns false.
        if (1 == variableId) {
            setItemInfo((PaymentItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItemInfo(@Nullable PaymentItem ItemInfo) {
        // Stored for getItemInfo; no view reads it in this class.
        this.mItemInfo = ItemInfo;
        synchronized(this) {
            // The bit is set for consistency with hasPendingBindings; the pass that follows has
            // nothing to draw.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, because the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the pending state; the logo and row are left to the caller.
            mDirtyFlags = 0;
        }
    }
}
