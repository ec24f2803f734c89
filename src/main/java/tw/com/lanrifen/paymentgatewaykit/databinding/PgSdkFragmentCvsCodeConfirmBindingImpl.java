/*
 * Fills the store-code confirm binding: the button in slot 1, once per payment (the activity's
 * confirmed flag), shows a progress dialog and sends the store-code payment with the store-code
 * token through a CvsConfirmTask on the presenter's executor.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.app.ProgressDialog;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.payment.callback.BarcodeCallbackPresenter;
import app.payment.cvs.model.BarcodeCallbackData;
import app.payment.gateway.PaymentHelper;
import app.sdk.payment.internal.feature.cvs.presenter.CvsConfirmTask;
import app.ui.callback.ClickCallbackAdapter;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Handles its own button clicks through mCallback1 and _internalCallbackOnClick.
 */
public class PgSdkFragmentCvsCodeConfirmBindingImpl extends PgSdkFragmentCvsCodeConfirmBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 4 hold id-only views; slot 0 is the root and slot 1 the button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 2);
        sViewsWithIds.put(R.id.wv_note, 3);
        sViewsWithIds.put(R.id.btnLayout, 4);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.Button mboundView1;
    public final View.OnClickListener mCallback1;

    /**
     * 0x1 a new model, 0x2 a new presenter, 0x4 a full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentCvsCodeConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, indices 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public PgSdkFragmentCvsCodeConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are registered, so onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[2]
            , (android.webkit.WebView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.Button) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickCallbackAdapter(this, 1);
        // Sets the flags to 0x4 so the first pass attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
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
        // 3 and 4 are the generated variable ids; other ids return false, and a value of the wrong
        // type fails at the cast.
        if (3 == variableId) {
            setMModel((BarcodeCallbackData) variable);
        } else if (4 == variableId) {
            setMPresenter((BarcodeCallbackPresenter) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setMModel(@Nullable BarcodeCallbackData MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setMPresenter(@Nullable BarcodeCallbackPresenter MPresenter) {
        // Only stored: executeBindings ignores 0x2, and the click reads this field directly.
        this.mMPresenter = MPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copied and cleared under the lock so a setter running during the pass leaves its bit
            // for the next one.
            mDirtyFlags = 0;
        }
        // Only 0x4 matters; a pass caused by a setter alone leaves the views as they are.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Local copy so the check and every use below refer to one presenter.
        BarcodeCallbackPresenter mPresenter = mMPresenter;
        // With no presenter, or when the activity's isConfirmed() returns false, the click does
        // nothing.
        if (mPresenter != null && mPresenter.activity.isConfirmed()) {
            // Set before the dialog and task are created, so the flag has already changed when the
            // task starts.
            mPresenter.activity.confirmed = true;
            // Read at click time; the presenter's activity, model and cvsData must be non-null
            // here or a NullPointerException is thrown before any dialog appears.
            String payToken = mPresenter.model.cvsData.cvsPayToken;
            ProgressDialog progressDialog = PaymentHelper.createLoadingDialog(mPresenter.activity);
            // Shown before submit so it is visible before the task can run; the task receives the
            // same dialog.
            progressDialog.show();
            // The Future returned by submit is not kept, so nothing here waits for or cancels the
            // task.
            mPresenter.executor.submit(new CvsConfirmTask(mPresenter, payToken, progressDialog));
        }
    }
}
