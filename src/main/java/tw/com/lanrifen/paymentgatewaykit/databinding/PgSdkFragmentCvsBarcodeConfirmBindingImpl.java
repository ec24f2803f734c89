/*
 * Binds the convenience-store barcode confirm screen. Its only view work is attaching one click
 * listener to the button in slot 1; the model is stored but never read, and no observable fields
 * are watched. A click with a non-null presenter whose activity reports isConfirmed() sets the
 * activity's confirmed flag and shows a progress dialog. It then submits a CvsConfirmTask,
 * carrying the barcode payment number, to the presenter's executor.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.payment.cvs.model.CvsBarcodeConfirmModel;
import app.payment.callback.CvsCallbackPresenter;
import app.sdk.payment.internal.feature.cvs.presenter.CvsConfirmTask;
import app.payment.gateway.PaymentHelper;
import app.ui.callback.ClickCallbackAdapter;

import android.app.ProgressDialog;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

public class PgSdkFragmentCvsBarcodeConfirmBindingImpl extends PgSdkFragmentCvsBarcodeConfirmBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots for views without bindings: scrollView1 at 2, wv_note at 3 and btnLayout at 4,
        // matching the casts in the constructor.
        sViewsWithIds.put(R.id.scrollView1, 2);
        sViewsWithIds.put(R.id.wv_note, 3);
        sViewsWithIds.put(R.id.btnLayout, 4);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.Button mboundView1;

    public PgSdkFragmentCvsBarcodeConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the root, 1 is the button, and 2 to 4 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public PgSdkFragmentCvsBarcodeConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The binding watches zero observable fields, which is why onFieldChange always returns
        // false.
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
        // listeners
        mCallback9 = new ClickCallbackAdapter(this, 1);
        // Leaves flag 0x4 set, so the first pass attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only bit executeBindings tests.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // Ids 3 and 4 match the model and presenter; a value of the wrong type makes the cast
        // throw.
        if (3 == variableId) {
            setMModel((CvsBarcodeConfirmModel) variable);
        }
        else if (4 == variableId) {
            setMPresenter((CvsCallbackPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMModel(@Nullable CvsBarcodeConfirmModel MModel) {
        // The model is only stored, with no dirty bit or rebind, because no view here depends on
        // it.
        this.mMModel = MModel;
    }
    @Override
    public void setMPresenter(@Nullable CvsCallbackPresenter MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            // executeBindings never tests 0x2, so the rebind this requests updates nothing; the
            // click handler reads the presenter at press time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so no field change can require a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and cleared under the lock, so changes made concurrently
            // are kept for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only full invalidation attaches the listener; mCallback9 is final, so attaching it once
        // is enough.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback9);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // One local reference is used for all reads; sourceId is ignored because this binding has
        // a single callback.
        CvsCallbackPresenter mPresenter = mMPresenter;
        // mPresenter != null
        boolean mPresenterJavaLangObjectNull = false;


        // The && below short-circuits, so with a null presenter the chained field reads never run.
        mPresenterJavaLangObjectNull = (mPresenter) != (null);
        // mPresenter.activity.isConfirmed()
        if (mPresenterJavaLangObjectNull && mPresenter.activity.isConfirmed()) {
            mPresenter.activity.confirmed = true;
            // mPresenter.model.cvsData.barcodePayToken
            java.lang.String mPresenterCvsDataBarcodeDataPaymentNo = mPresenter.model.cvsData.barcodePayToken;
            // The dialog is created on the presenter's activity and shown before the task is
            // submitted, and that same dialog is handed to CvsConfirmTask.
            ProgressDialog progressDialog = PaymentHelper.createLoadingDialog(mPresenter.activity);
            progressDialog.show();
            // The pay token is read at click time, so the task gets whatever cvsData holds at
            // the moment of the press.
            mPresenter.executor.submit(new CvsConfirmTask(mPresenter, mPresenterCvsDataBarcodeDataPaymentNo, progressDialog));
        }
    }
    // Listeners
    public final View.OnClickListener mCallback9; // callback:1
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 1 (0x2L): mPresenter
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
