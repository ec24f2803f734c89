/*
 * Binds a payment-failure screen: the TextView in slot 1 shows the model's returnCodeDescription
 * observable field, and the button in slot 2 calls the presenter's onConfirm when pressed. The
 * setters and the field-change listener only set bits in mDirtyFlags and request a rebind.
 * executeBindings later reads and clears those bits, then updates only the views whose inputs
 * changed. The model and presenter can be set in any order, and either may be null: a null model
 * leaves the text null, and a null presenter turns the click into a no-op.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.presenter.unionpay.CreditCardFailModel;
import app.pay.credit.ui.CreditCardFailPresenter;
import app.ui.callback.ClickCallbackAdapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.lanrifen.paymentgatewaykit.R;

public class PgSdkFragmentCreditCardPaymentFailBindingImpl extends PgSdkFragmentCreditCardPaymentFailBinding implements ClickCallbackAdapter.ClickCallback {

    /**
     * This layout has no included layouts, so null is handed to mapBindings.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids that carry no binding expression to their slots, scrollView1 to 3 and
        // btnLayout to 4, which are the same indexes the three-argument constructor casts.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 3);
        sViewsWithIds.put(R.id.btnLayout, 4);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.Button mboundView2;

    public PgSdkFragmentCreditCardPaymentFailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are needed because the highest index used is 4; the casts below show that
        // slots 0 to 2 hold the root, the text and the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public PgSdkFragmentCreditCardPaymentFailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields this binding watches; only slot 0, the model's
        // returnCodeDescription, is ever registered, in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback21 = new ClickCallbackAdapter(this, 1);
        // Leaves flag 0x8 set, so the first executeBindings both fills the text and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment rather than an OR, because 0x8 alone already makes
                // both update blocks in executeBindings run, so any earlier bits are covered.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a model or presenter change that has not
            // been applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 4 are the same ids the setters pass to notifyPropertyChanged; a value of the
        // wrong type makes the cast throw ClassCastException.
        if (3 == variableId) {
            setMModel((CreditCardFailModel) variable);
        }
        else if (4 == variableId) {
            setMPresenter((CreditCardFailPresenter) variable);
        }
        else {
            // An unknown id leaves the binding untouched and reports false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMModel(@Nullable CreditCardFailModel MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            // Bit 0x2 falls inside mask 0xb, so the next pass re-reads the text from the new
            // model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setMPresenter(@Nullable CreditCardFailPresenter MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            // Bit 0x4 is outside both masks in executeBindings, so no view changes; the click
            // handler reads mMPresenter at press time, so the new presenter takes effect without a
            // view update.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered field, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMModelReturnCodeDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMModelReturnCodeDescription(androidx.databinding.ObservableField<java.lang.String> MModelReturnCodeDescription, int fieldId) {
        // Field id 0 means the whole ObservableField changed, as set() reports it; returning true
        // makes the base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, so a change made during this pass sets new
        // bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> mModelReturnCodeDescription = null;
        java.lang.String mModelReturnCodeDescriptionGet = null;
        CreditCardFailModel mMModel = this.mMModel;

        // 0xb is 0x8 | 0x2 | 0x1, which covers full invalidation, a new model or a changed text.
        // For example, setMModel gives 0x2, and 0x2 & 0xb = 0x2, so the text is refreshed.
        // setMPresenter alone gives 0x4, and 0x4 & 0xb = 0, so this block is skipped.
        if ((dirtyFlags & 0xbL) != 0) {



                if (mMModel != null) {
                    // read mModel.returnCodeDescription
                    mModelReturnCodeDescription = mMModel.returnCodeDescription;
                }
                // Registering on every pass moves the listener from the old model's field to the
                // new one, or drops it when the field is null, so edits to a replaced model stop
                // triggering rebinds.
                updateRegistration(0, mModelReturnCodeDescription);


                if (mModelReturnCodeDescription != null) {
                    // read mModel.returnCodeDescription.get()
                    mModelReturnCodeDescriptionGet = mModelReturnCodeDescription.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            // When the model or its field is null, the text is set to null, which clears it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, mModelReturnCodeDescriptionGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener is attached only on full invalidation, since the listener object never
            // changes.
            this.mboundView2.setOnClickListener(mCallback21);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // The presenter is read into a local once, so the null check and the call use the same
        // reference; sourceId is not checked because this binding has only one callback, id 1.
        CreditCardFailPresenter mPresenter = mMPresenter;
        // mPresenter != null
        boolean mPresenterJavaLangObjectNull = false;
        // mPresenter

        mPresenterJavaLangObjectNull = (mPresenter) != (null);
        if (mPresenterJavaLangObjectNull) {



            mPresenter.onConfirm();
        }
    }
    // Listeners
    public final View.OnClickListener mCallback21; // callback:1
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mModel.returnCodeDescription
        flag 1 (0x2L): mModel
        flag 2 (0x4L): mPresenter
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
