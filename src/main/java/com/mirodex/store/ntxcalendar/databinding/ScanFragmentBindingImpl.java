/*
 * Binds the scan screen layout to typed view fields. A static table assigns each view with an id a
 * slot from 1 to 23. The library's mapBindings fills a 24-slot array in one walk of the root, with
 * slot 0 holding the root LinearLayout. The private constructor casts slots into
 * ScanFragmentBinding's parameter order. With no variables or observable fields, the binding keeps
 * one dirty bit: set at construction and by invalidateAll, cleared by executeBindings, and read by
 * hasPendingBindings.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public class ScanFragmentBindingImpl extends ScanFragmentBinding {

    /**
     * No included sub-layouts exist, so there is no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Steps are numbered before their messages (method1 steps 9 to 11, messages 12 to 14;
        // method2 steps 16 to 19, messages 20 to 23), so slot order does not match field order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_scan_title, 1);
        sViewsWithIds.put(R.id.img_state, 2);
        sViewsWithIds.put(R.id.llv_scan_list, 3);
        sViewsWithIds.put(R.id.rcvlist_dev, 4);
        sViewsWithIds.put(R.id.llv_info, 5);
        sViewsWithIds.put(R.id.tv_info, 6);
        sViewsWithIds.put(R.id.layout_bond_fail, 7);
        sViewsWithIds.put(R.id.txt_method1, 8);
        sViewsWithIds.put(R.id.txt_method1_step1, 9);
        sViewsWithIds.put(R.id.txt_method1_step2, 10);
        sViewsWithIds.put(R.id.txt_method1_step3, 11);
        sViewsWithIds.put(R.id.txt_method1_step1_message, 12);
        sViewsWithIds.put(R.id.txt_method1_step2_message, 13);
        sViewsWithIds.put(R.id.txt_method1_step3_message, 14);
        sViewsWithIds.put(R.id.txt_method2, 15);
        sViewsWithIds.put(R.id.txt_method2_step1, 16);
        sViewsWithIds.put(R.id.txt_method2_step2, 17);
        sViewsWithIds.put(R.id.txt_method2_step3, 18);
        sViewsWithIds.put(R.id.txt_method2_step4, 19);
        sViewsWithIds.put(R.id.txt_method2_step1_message, 20);
        sViewsWithIds.put(R.id.txt_method2_step2_message, 21);
        sViewsWithIds.put(R.id.txt_method2_step3_message, 22);
        sViewsWithIds.put(R.id.txt_method2_step4_message, 23);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ScanFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 equals the root slot plus the 23 mapped ids. This count must grow whenever
        // sViewsWithIds gains an entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ScanFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 means no observable local fields. Each cast's position must match
        // ScanFragmentBinding's constructor. For example, txt_method2_step4_message maps to 23,
        // and bindings[23] is the last argument, becoming txtMethod2Step4Message. Swapping two
        // same-typed casts wires the wrong views silently; swapping different types throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, before setRootTag records this binding on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Construction leaves one pending rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices because nothing else can become dirty.
                mDirtyFlags = 0x1L;
        }
        // The rebind is requested after the lock is released; executeBindings runs later.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so both arguments go unused.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields means no observed object can report a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no binding expressions, so executing only clears the pending flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
