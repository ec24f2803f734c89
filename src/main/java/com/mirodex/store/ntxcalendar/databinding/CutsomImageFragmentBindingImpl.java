/*
 * Builds the concrete binding for cutsom_image_fragment by walking the inflated tree once. It
 * collects the views whose ids appear in a static table into an array and hands them to the parent
 * constructor. The layout binds no variables or observed fields, so the binding cycle tracks only
 * a dirty flag. invalidateAll sets that flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports whether it is still set.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirodex.store.ntxcalendar.R;

public class CutsomImageFragmentBindingImpl extends CutsomImageFragmentBinding {

    /**
     * No included layouts are declared, so mapBindings resolves only the ids in sViewsWithIds.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array: R.id.img_preview maps to 1, so the
        // PhotoEditorView is read from bindings[1]. Slot 0 is taken by the root view.
        sViewsWithIds.put(R.id.img_preview, 1);
        sViewsWithIds.put(R.id.photo_edit, 2);
        sViewsWithIds.put(R.id.preview_screen, 3);
        sViewsWithIds.put(R.id.default_screen, 4);
        sViewsWithIds.put(R.id.adjust_color, 5);
        sViewsWithIds.put(R.id.brightness_txt, 6);
        sViewsWithIds.put(R.id.brightness_seek, 7);
        sViewsWithIds.put(R.id.contrast_txt, 8);
        sViewsWithIds.put(R.id.contrast_seek, 9);
        sViewsWithIds.put(R.id.saturation_txt, 10);
        sViewsWithIds.put(R.id.saturation_seek, 11);
        sViewsWithIds.put(R.id.show_photo_select, 12);
        sViewsWithIds.put(R.id.switch_photo_show, 13);
        sViewsWithIds.put(R.id.custom_bottom_navigation, 14);
    }

    public CutsomImageFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 15 is one slot for the root plus the 14 mapped ids; a new id added to the table
        // without raising it would index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private CutsomImageFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order; the last one,
        // tempLayout, is bindings[0], the root view.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.SeekBar) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.SeekBar) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (ja.burhanrashid52.photoeditor.PhotoEditorView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.SeekBar) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[12]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[13]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the tag the mapping step read from the root, then setRootTag links the root to
        // this binding so a later lookup on the same view finds it.
        this.tempLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value marks the binding dirty; the field starts with all bits set,
                // so a new instance already reports pending bindings.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later rather than calling it directly.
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
        // Accepts every variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed up is 0, so no observed field exists whose change could
        // require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, running the bindings only resets the flag, under the
        // same lock invalidateAll uses.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
