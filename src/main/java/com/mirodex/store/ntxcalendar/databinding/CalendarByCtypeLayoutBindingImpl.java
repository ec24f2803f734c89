/*
 * Concrete binding for calendar_by_ctype_layout. The MaterialCardView root takes slot 0 and four
 * views with ids take slots 1 to 4. Because the root is already exposed as cardCalendarCtype,
 * there is no separate root field. With no variables, no includes and no observed fields, the
 * dirty flag only records whether a rebind was requested.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CalendarByCtypeLayoutBindingImpl extends CalendarByCtypeLayoutBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here decide which array entry the constructor reads. For example,
        // iv_active in slot 2 is passed as ivActive.
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.iv_img, 1);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.iv_active, 2);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.iv_hint_photo, 3);
        sViewsWithIds.put(com.mirodex.store.ntxcalendar.R.id.tv_pname, 4);
    }

    public CalendarByCtypeLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the card root in 0 plus the image, active, hint photo and name views in 1 to
        // 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private CalendarByCtypeLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes cardCalendarCtype directly. The ImageViews are passed in the order 2, 3,
        // 1 to match the declared order of ivActive, ivHintPhoto and ivImg.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        // The tag is cleared on the card field itself, since the card is the root view.
        this.cardCalendarCtype.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag, and it stands for a full rebind request.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored, and the result is true for any
        // variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // No local fields are registered with the base class, so no id can match and the result is
        // always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions are bound, so running the bindings only resets the flag to zero.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
