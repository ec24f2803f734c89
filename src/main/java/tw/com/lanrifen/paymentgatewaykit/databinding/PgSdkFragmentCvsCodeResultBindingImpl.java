/*
 * Fills the store-code binding: slot 1 shows the model's code, slot 2 its line, and the button in
 * slot 3 asks the presenter before going back to the store.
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

import app.payment.callback.CvsBackConfirm;
import app.payment.cvs.model.CvsCodeResultModel;
import app.ui.callback.ClickCallbackAdapter;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Keeps a store-code result layout in step with a CvsCodeResultModel and a CvsBackConfirm
 * presenter. Setters and field changes set bits in mDirtyFlags and request a rebind.
 * executeBindings then clears the bits and rewrites only the text views the bits select. The
 * model's code and codeInfo ObservableFields are registered as local fields 0 and 1, so a change
 * to either one marks only its own text. The button listener is attached on a full invalidate and
 * looks up the presenter only when clicked, so a presenter set later needs no rebind.
 */
public class PgSdkFragmentCvsCodeResultBindingImpl extends PgSdkFragmentCvsCodeResultBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views reached by id rather than by binding slot fill array slots 4 to 6, and the
        // constructor hands them to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 4);
        sViewsWithIds.put(R.id.wv_note, 5);
        sViewsWithIds.put(R.id.btnLayout, 6);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.TextView mboundView2;
    @NonNull
    public final android.widget.Button mboundView3;
    public final View.OnClickListener mCallback1;

    /**
     * 0x1 the code changed, 0x2 its line changed, 0x4 a new model, 0x8 a new presenter, 0x10 a full
     * invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentCvsCodeResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the inflated tree into a 7-slot array: slots 0 to 3 hold the bound views and 4 to 6
        // the id-listed ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    public PgSdkFragmentCvsCodeResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields: the code and codeInfo fields registered in
        // executeBindings.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ScrollView) bindings[4]
            , (android.webkit.WebView) bindings[5]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickCallbackAdapter(this, 1);
        // Sets the full-invalidate bit, so the first pass fills both texts and attaches the button
        // listener.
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
        // Ids 3 and 4 are the ones the setters pass to notifyPropertyChanged. Any other id returns
        // false so the caller knows it was not handled, and a value of the wrong type throws
        // ClassCastException.
        if (3 == variableId) {
            setMModel((CvsCodeResultModel) variable);
        } else if (4 == variableId) {
            setMPresenter((CvsBackConfirm) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setMModel(@Nullable CvsCodeResultModel MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setMPresenter(@Nullable CvsBackConfirm MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only field id 0, which ObservableField.set reports, from local field 0 or 1 marks a bit;
        // returning false means no rebind.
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
            // Flags are read and cleared under the lock, so a change that arrives during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CvsCodeResultModel mModel = mMModel;
        String code = null;
        String codeInfo = null;
        // 0x15 combines full invalidate, new model and code change. Example: after setMModel the
        // flags are 0x4. Since 0x4 & 0x15 = 0x4 and 0x4 & 0x16 = 0x4, both texts are rewritten,
        // while 0x4 & 0x10 = 0 skips the listener step.
        if ((dirtyFlags & 0x15L) != 0) {
            ObservableField<String> field = mModel != null ? mModel.code : null;
            // Moves local field 0 to the current model's field; with a null model or field the old
            // listener is dropped and the text is set to null.
            updateRegistration(0, field);
            code = field != null ? field.get() : null;
            TextViewBindingAdapter.setText(this.mboundView1, code);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            ObservableField<String> field = mModel != null ? mModel.codeInfo : null;
            updateRegistration(1, field);
            codeInfo = field != null ? field.get() : null;
            TextViewBindingAdapter.setText(this.mboundView2, codeInfo);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView3.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The presenter is read when the click happens, so the latest one is used; with none set
        // the click does nothing, and sourceId is not checked.
        CvsBackConfirm mPresenter = mMPresenter;
        if (mPresenter != null) {
            mPresenter.confirmBackToStore();
        }
    }
}
