/*
 * Binds a payment-success screen: the amountText TextView, held by the base class, shows the
 * model's amountText observable field, and the button in slot 2 calls the presenter's onConfirm.
 * Each change is recorded as a bit in mDirtyFlags, and executeBindings applies the bits, clears
 * them and refreshes only what they cover. A null model shows null text, and a null presenter
 * turns the click into a no-op.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.presenter.unionpay.CreditCardPaymentSuccessModel;
import app.pay.credit.ui.CreditCardPaymentSuccessPresenter;
import app.ui.callback.ClickCallbackAdapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.lanrifen.paymentgatewaykit.R;

public class PgSdkFragmentCreditCardPaymentSuccessBindingImpl extends PgSdkFragmentCreditCardPaymentSuccessBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // View ids without bindings and their slots: scrollView1 at 3 and btnLayout at 4, the same
        // indexes cast in the three-argument constructor.
        sViewsWithIds.put(R.id.scrollView1, 3);
        sViewsWithIds.put(R.id.btnLayout, 4);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.Button mboundView2;

    public PgSdkFragmentCreditCardPaymentSuccessBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of size 5 covers indexes 0 to 4, which hold the root, the amount text, the
        // button, the scroll view and the button layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public PgSdkFragmentCreditCardPaymentSuccessBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one watched observable field, slot 0, which is the model's amountText; the
        // three view arguments go to the base class, which stores them.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ScrollView) bindings[3]
            );
        // amountText is the base-class field set by the super call, so this line must come after
        // it.
        this.amountText.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickCallbackAdapter(this, 1);
        // Leaves only flag 0x8 set, so the first pass sets both the text and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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
        // Ids 3 and 4 mirror the ids passed to notifyPropertyChanged in the setters; a value of
        // the wrong type throws ClassCastException on the cast.
        if (3 == variableId) {
            setMModel((CreditCardPaymentSuccessModel) variable);
        }
        else if (4 == variableId) {
            setMPresenter((CreditCardPaymentSuccessPresenter) variable);
        }
        else {
            // For any other id, nothing changes and the method returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMModel(@Nullable CreditCardPaymentSuccessModel MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            // Bit 0x2 is inside mask 0xb, so the amount is re-read from the new model on the next
            // pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setMPresenter(@Nullable CreditCardPaymentSuccessPresenter MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            // Bit 0x4 is outside every mask used in executeBindings; the new presenter is only
            // read when the button is clicked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMModelAmountText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMModelAmountText(androidx.databinding.ObservableField<java.lang.String> MModelAmountText, int fieldId) {
        // fieldId 0 signals that the whole field changed, as ObservableField.set reports it;
        // returning true asks the base class to rebind.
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
        // The lock makes reading and zeroing the flags one step, so bits another thread sets in
        // the meantime stay for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> mModelAmountText = null;
        java.lang.String mModelAmountTextGet = null;
        CreditCardPaymentSuccessModel mMModel = this.mMModel;

        // Mask 0xb is 0x8 + 0x2 + 0x1. For example, an amountText.set call gives 0x1, and 0x1 &
        // 0xb = 0x1, so the text updates; a presenter-only change gives 0x4, which skips this
        // block.
        if ((dirtyFlags & 0xbL) != 0) {



                if (mMModel != null) {
                    // read mModel.amountText
                    mModelAmountText = mMModel.amountText;
                }
                // Re-registering on each pass keeps the listener on the current model's field and
                // removes it when that field is null.
                updateRegistration(0, mModelAmountText);


                if (mModelAmountText != null) {
                    // read mModel.amountText.get()
                    mModelAmountTextGet = mModelAmountText.get();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

            // The text is null when the model or its field is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, mModelAmountTextGet);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener is set once, on full invalidation, because mCallback2 is final.
            this.mboundView2.setOnClickListener(mCallback2);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // A local copy means the check and the call use one reference; sourceId is ignored because
        // the only callback has id 1.
        CreditCardPaymentSuccessPresenter mPresenter = mMPresenter;
        // mPresenter != null
        boolean mPresenterJavaLangObjectNull = false;
        // mPresenter

        mPresenterJavaLangObjectNull = (mPresenter) != (null);
        if (mPresenterJavaLangObjectNull) {



            mPresenter.onConfirm();
        }
    }
    // Listeners
    public final View.OnClickListener mCallback2; // callback:1
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mModel.amountText
        flag 1 (0x2L): mModel
        flag 2 (0x4L): mPresenter
        flag 3 (0x8L): null
    flag mapping end*/
    //end
}
