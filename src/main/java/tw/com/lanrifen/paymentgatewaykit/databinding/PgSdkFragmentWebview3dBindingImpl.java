/*
 * Fills the verification page binding: the page and its progress bar are found by id; the layout
 * binds no values.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Holds three bindings: the root LinearLayout at index 0, the progress bar at 1 and the page at 2.
 * With no variables, each rebind only clears the dirty flag.
 */
public class PgSdkFragmentWebview3dBindingImpl extends PgSdkFragmentWebview3dBinding {

    /**
     * Null because this layout embeds no other binding layout.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots in the bindings array. Views with no bound expression are found
        // by id rather than by tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.webviewInfoProgressBar, 1);
        sViewsWithIds.put(R.id.webView, 2);
    }
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    /**
     * Starts at all bits set, but the constructor's invalidateAll replaces it with 0x1 before any
     * rebind.
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentWebview3dBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and fills an array of 3, one slot per index
        // used in the map above plus the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public PgSdkFragmentWebview3dBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the map: index 2 is the page and index 1 the progress bar. A
        // mismatch gives a ClassCastException here.
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag after mapping so the tag no longer marks the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and queues a rebind, so hasPendingBindings is true until the
        // first pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock keeps the flag write from interleaving with the read-and-clear in
        // executeBindings on another thread.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction or invalidateAll until executeBindings resets the flag to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as unknown, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never called with work to do, as the local field count is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; there is no view to update.
            mDirtyFlags = 0;
        }
    }
}
