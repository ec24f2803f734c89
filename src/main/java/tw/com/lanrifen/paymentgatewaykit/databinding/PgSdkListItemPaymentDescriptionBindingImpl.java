/*
 * Fills a payment method row with a label: the row is the root and the text in slot 1 shows the
 * item's text; the adapter sets the click.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import payment.widget.item.PaymentItem;

/**
 * Two slots: the root row at 0 and the text view at 1. Setting an item flags bit 0x1, and the next
 * pass writes the item's text into slot 1.
 */
public class PgSdkListItemPaymentDescriptionBindingImpl extends PgSdkListItemPaymentDescriptionBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both views are located by binding tag.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Text view in slot 1 that shows the item's text field.
     */
    @NonNull
    public final android.widget.TextView mboundView1;

    /**
     * 0x1 a new item, 0x2 a full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkListItemPaymentDescriptionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 2: root row plus one tagged text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    public PgSdkListItemPaymentDescriptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root comes back in slot 0 and becomes the itemList field, so itemList and the root
        // are the same view.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the binding tag on the row now that mapping is done.
        this.itemList.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Sets flags to 0x2, so the first pass writes the text even before an item is set, which
        // shows empty text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        // Queues a pass that applies every pending bit at once.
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
        // Only id 1 is accepted. A non-PaymentItem value throws ClassCastException, and an unknown
        // id returns false.
        if (1 == variableId) {
            setItemInfo((PaymentItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setItemInfo(@Nullable PaymentItem ItemInfo) {
        // The field is stored before the flag so the next pass reads the new item.
        this.mItemInfo = ItemInfo;
        synchronized(this) {
            // OR merges with a pending full invalidate: 0x2 becomes 0x3, and the mask below still
            // matches.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags under the lock, then works from the snapshot so concurrent setters are not
     * lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A local copy keeps the null check and the text read on the same item, even if
        // setItemInfo runs meanwhile.
        PaymentItem itemInfo = mItemInfo;
        // 0x3 covers a new item and a full invalidate; either one rewrites the text. A null item
        // sets null text.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, itemInfo != null ? itemInfo.text : null);
        }
    }
}
