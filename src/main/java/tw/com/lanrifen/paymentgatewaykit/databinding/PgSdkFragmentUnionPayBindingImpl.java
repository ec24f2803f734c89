/*
 * Fills the UnionPay binding: it pushes the view model's total amount and store name into the
 * included store-info binding and sends the confirm button's click to the presenter. Three local
 * fields are observed: the included binding (0), the amount field (1) and the store-name field
 * (2). Each change ORs a bit into mDirtyFlags, and the setters do the same for a new model or
 * presenter. executeBindings snapshots the bits, refreshes only the values they cover, and always
 * runs the included binding's pending work. A click with a presenter shows a progress dialog and
 * queues a UnionPayRunnable on the presenter's executor.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.ui.callback.ClickCallbackAdapter;
import app.presenter.unionpay.UnionPayViewModel;
import app.pay.credit.ui.PaymentController;
import app.pay.credit.ui.UnionPayRunnable;
import app.payment.gateway.PaymentHelper;

import android.app.ProgressDialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tw.com.lanrifen.paymentgatewaykit.R;

public class PgSdkFragmentUnionPayBindingImpl extends PgSdkFragmentUnionPayBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 1, the LinearLayout, hosts the include, and its binding goes into slot 3 of the
        // 9-slot array; this is why the constructor casts bindings[3] to
        // PgSdkLayoutStoreInfoBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"pg_sdk_layout_store_info"},
            new int[] {3},
            new int[] {tw.com.lanrifen.paymentgatewaykit.R.layout.pg_sdk_layout_store_info});
        // Slots 4 to 8 hold views that have ids but no expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 4);
        sViewsWithIds.put(R.id.remind_layout, 5);
        sViewsWithIds.put(R.id.merchant_card_type, 6);
        sViewsWithIds.put(R.id.notes_layout, 7);
        sViewsWithIds.put(R.id.btnLayout, 8);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.LinearLayout mboundView1;

    /**
     * Bits: 0x1 means storeInfo changed, 0x2 the amount field changed, 0x4 the store-name field
     * changed, 0x8 a new model, 0x10 a new presenter, and 0x20 a full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentUnionPayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public PgSdkFragmentUnionPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the local field count, matching ids 0 to 2 in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.ScrollView) bindings[4]
            , (tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkLayoutStoreInfoBinding) bindings[3]
            );
        this.determineButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback19 = new ClickCallbackAdapter(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The included binding is invalidated too, so a full refresh also redraws the store info
        // and does not only pass new values into it.
        storeInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts as pending here, because executeBindings runs
        // it.
        if (storeInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setMModel((UnionPayViewModel) variable);
        }
        else if (4 == variableId) {
            setMPresenter((PaymentController) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMModel(@Nullable UnionPayViewModel MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            // 0x8 lies in both the 0x2a and 0x2c masks, so a new model refreshes the amount and
            // the store name together.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setMPresenter(@Nullable PaymentController MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            // 0x10 is in no mask in executeBindings; the presenter is read only when the button is
            // clicked.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included layout observes with the same owner.
        storeInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStoreInfo((tw.com.lanrifen.paymentgatewaykit.databinding.PgSdkLayoutStoreInfoBinding) object, fieldId);
            case 1 :
                return onChangeMModelTotalAmount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeMModelStoreName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeStoreInfo(PgSdkLayoutStoreInfoBinding StoreInfo, int fieldId) {
        // A change in storeInfo sets 0x1, which no mask below tests; the pass still reaches
        // executeBindingsOn(storeInfo).
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelTotalAmount(androidx.databinding.ObservableField<java.lang.String> MModelTotalAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelStoreName(androidx.databinding.ObservableField<java.lang.String> MModelStoreName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // is mModelStoreNameGet
        java.lang.String mModelStoreNameGet = null;
        // is mModelStoreName
        androidx.databinding.ObservableField<java.lang.String> mModelStoreName = null;
        // is mModelTotalAmountGet
        java.lang.String mModelTotalAmountGet = null;
        // is mModelStoreName.get()
        java.lang.String mModelStoreNameGet1 = null;
        // is mModelTotalAmount.get()
        java.lang.String mModelTotalAmountGet1 = null;
        // is mModelTotalAmount
        androidx.databinding.ObservableField<java.lang.String> mModelTotalAmount = null;
        // is mModel
        UnionPayViewModel mModel = mMModel;



        // 0x2e is 0x20 | 0x8 | 0x4 | 0x2, the union of the two inner masks, so this outer test
        // skips work only when neither value can have changed.
        if ((dirtyFlags & 0x2eL) != 0) {


            // 0x2a covers a full invalidate, a new model or an amount change. For example, an
            // amount change leaves 0x2: 0x2 & 0x2a is 0x2 but 0x2 & 0x2c is 0, so only the amount
            // is re-read.
            if ((dirtyFlags & 0x2aL) != 0) {
                if (mModel != null) {
                    // read mModel.payload (total amount)
                    mModelTotalAmount = mModel.payload;
                }
                // Points local field 1 at the current model's payload field, or clears it when
                // that is null, so set() on an old model's field stops marking this binding.
                updateRegistration(1, mModelTotalAmount);


                if (mModelTotalAmount != null) {
                    // read mModel.payload.get()
                    mModelTotalAmountGet1 = mModelTotalAmount.get();
                }
                // read mModel.payload.get()
                mModelTotalAmountGet = mModelTotalAmountGet1;
            }

            if ((dirtyFlags & 0x2cL) != 0) {
                if (mModel != null) {
                    // read mModel.merchantName (store name)
                    mModelStoreName = mModel.merchantName;
                }
                // Does the same for local field 2 and merchantName.
                updateRegistration(2, mModelStoreName);


                if (mModelStoreName != null) {
                    // read mModel.merchantName.get()
                    mModelStoreNameGet1 = mModelStoreName.get();
                }
                // read mModel.merchantName.get()
                mModelStoreNameGet = mModelStoreNameGet1;
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            this.determineButton.setOnClickListener(mCallback19);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            // With a null model, null is passed to both store-info setters, so the included layout
            // receives null and does not keep its old values.
            this.storeInfo.setStoreName(mModelStoreNameGet);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            this.storeInfo.setTotalAmount(mModelTotalAmountGet);
        }
        // Runs on every pass, even when only 0x1 or 0x10 was set, so the included layout's pending
        // bindings are flushed after its inputs are set.
        executeBindingsOn(storeInfo);
    }
    // callbacks
    public final android.view.View.OnClickListener mCallback19;
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // mPresenter
        PaymentController mPresenter = mMPresenter;
        // mPresenter != null
        boolean mPresenterJavaLangObjectNull = false;


        // With a null presenter the click does nothing. There is no click guard, so every tap with
        // a presenter shows a dialog and queues a task.
        mPresenterJavaLangObjectNull = (mPresenter) != (null);
        if (mPresenterJavaLangObjectNull) {
            // The UnionPay token is taken from the presenter's model at click time.
            java.lang.String code = mPresenter.state.unionPayData.payToken;
            ProgressDialog dialog = PaymentHelper.createLoadingDialog(mPresenter.activity);
            dialog.show();
            mPresenter.executor.submit(new UnionPayRunnable(mPresenter, code, dialog));
        }
    }
}
