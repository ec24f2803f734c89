/*
 * Binds the bank-selection screen. It keeps a TextView and the model's selectBankName field in
 * step in both directions, and it sends two clicks to the presenter. The setters and field-change
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock and redoes only the work they cover. Tapping the row opens a
 * picker built from the model's bank list, and tapping the confirm button queues a payment request
 * with a progress dialog shown; the presenter is read at click time, so a new presenter changes no
 * view.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.ui.callback.ClickCallbackAdapter;
import app.model.atm.AtmModel;
import app.presenter.AtmPresenter;
import app.presenter.PaymentRequestTask;
import app.model.bank.BankItem;
import app.presenter.bank.BaseFragment;
import app.payment.gateway.PaymentHelper;

import android.app.ProgressDialog;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.AbstractMap;
import java.util.ArrayList;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.ui.activity.SpinnerActivity;

public class PgSdkFragmentSelectBankBindingImpl extends PgSdkFragmentSelectBankBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions get fixed slots 4 to 7 in the array built
        // by mapBindings; slots 0 to 3 hold the views the constructor reads by index.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 4);
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.wv_note, 6);
        sViewsWithIds.put(R.id.btnLayout, 7);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.RelativeLayout mboundView1;
    @NonNull
    public final android.widget.TextView mboundView2;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // mboundView2.getTextString()
            java.lang.String mboundView2TextString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // is mModel
            AtmModel mModel = mMModel;
            if (mModel != null) {
                // read mModel.selectBankName
                androidx.databinding.ObservableField<java.lang.String> mModelSelectBankName = mModel.selectBankName;
                if (mModelSelectBankName != null) {
                    // mModel.selectBankName.set(mboundView2.getTextString())
                    mModelSelectBankName.set(mboundView2TextString);
                }
            }
        }
    };

    /**
     * Bit set of pending work: 0x1 means the selectBankName field changed, 0x2 a new model, 0x4 a
     * new presenter, and 0x8 a full invalidate. It is read and changed only inside
     * synchronized(this).
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentSelectBankBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the number of view slots, one more than the largest index 7 used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public PgSdkFragmentSelectBankBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the count of observed local fields; the only one, id 0, is mModel.selectBankName.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ScrollView) bindings[4]
            , (android.webkit.WebView) bindings[6]
            );
        this.determineButton.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new ClickCallbackAdapter(this, 1);
        mCallback4 = new ClickCallbackAdapter(this, 2);
        // Replaces the all-ones start value with 0x8 and schedules the first bind, which attaches
        // the listeners and sets the text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops other pending bits, which does no harm because
                // 0x8 alone passes both the 0xb test and the 0x8 test in executeBindings.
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
        if (3 == variableId) {
            setMModel((AtmModel) variable);
        }
        else if (4 == variableId) {
            setMPresenter((AtmPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMModel(@Nullable AtmModel MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            // 0x2 falls inside the 0xb mask, so the next pass re-reads selectBankName and
            // re-registers on the new model's field.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setMPresenter(@Nullable AtmPresenter MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            // 0x4 is outside both masks in executeBindings, so this rebind updates no view; the
            // presenter matters only when a click arrives.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the one registered by updateRegistration(0, ...) in
                // executeBindings; any other id is not observed and returns false.
                return onChangeMModelSelectBankName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMModelSelectBankName(androidx.databinding.ObservableField<java.lang.String> MModelSelectBankName, int fieldId) {
        // Only property id 0, a change of the whole observable value, marks 0x1; returning true
        // tells the caller a rebind is needed.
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
        // Taking and clearing the flags in one locked step means a change that lands during this
        // pass sets fresh bits and gets a later pass of its own.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // is mModelSelectBankNameGet
        java.lang.String mModelSelectBankNameGet = null;
        // is mModel
        AtmModel mModel = mMModel;
        // is mModel.selectBankName.get()
        java.lang.String mModelSelectBankNameGet1 = null;
        // is mModel.selectBankName
        androidx.databinding.ObservableField<java.lang.String> mModelSelectBankName = null;

        // 0xb is 0x8 | 0x2 | 0x1, so a full invalidate, a new model or a changed field all refresh
        // the text. For example, a setMModel call alone leaves 0x2, and 0x2 & 0xb is 0x2, so this
        // block runs.
        if ((dirtyFlags & 0xbL) != 0) {

                if (mModel != null) {
                    // read mModel.selectBankName
                    mModelSelectBankName = mModel.selectBankName;
                }
                // Moves the observer for local field 0 onto the current field, or drops it when
                // the model or field is null, so set() on an old model's field no longer marks
                // this binding.
                updateRegistration(0, mModelSelectBankName);


                if (mModelSelectBankName != null) {
                    // read mModel.selectBankName.get()
                    mModelSelectBankNameGet1 = mModelSelectBankName.get();
                }
                // read mModel.selectBankName.get()
                mModelSelectBankNameGet = mModelSelectBankNameGet1;
        }
        // Listeners and the text watcher are attached only on a full invalidate, which the
        // constructor always triggers once.
        if ((dirtyFlags & 0x8L) != 0) {
            this.determineButton.setOnClickListener(mCallback4);
            this.mboundView1.setOnClickListener(mCallback3);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView2androidTextAttrChanged);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, mModelSelectBankNameGet);
        }
    }
    // callbacks
    public final android.view.View.OnClickListener mCallback3;
    public final android.view.View.OnClickListener mCallback4;
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        AtmPresenter mPresenter = mMPresenter;

        switch(sourceId) {
            case 1: {
                // A null presenter or a busy click guard makes the tap do nothing. Locking the
                // guard here keeps a second tap from opening another picker.
                if (mPresenter != null && mPresenter.fragment.clickGuard.isAvailable()) {
                    BaseFragment fragment = mPresenter.fragment;
                    fragment.clickGuard.locked = true;
                    ArrayList<BankItem> banks = mPresenter.model.atmData.banks;
                    // bank list as (code, name) entries for the picker
                    ArrayList list = new ArrayList<>();
                    for (int i = 0; i < banks.size(); i++) {
                        BankItem bank = banks.get(i);
                        list.add(new AbstractMap.SimpleEntry(bank.code, bank.name));
                    }
                    SpinnerActivity.startForResult(fragment, 1200, list);
                }
                break;
            }
            case 2: {
                if (mPresenter != null && mPresenter.fragment.clickGuard.isAvailable()) {
                    mPresenter.fragment.clickGuard.locked = true;
                    // The code is read at click time, so it reflects the latest selection; it can
                    // be null if none was set, and it is passed on unchecked.
                    java.lang.String selectBankCode = mPresenter.model.selectBankCode.get();
                    // The dialog is shown on this thread before the task is queued, and it is
                    // handed to PaymentRequestTask together with the presenter and the code.
                    ProgressDialog dialog = PaymentHelper.createLoadingDialog(mPresenter.activity);
                    dialog.show();
                    mPresenter.executor.submit(new PaymentRequestTask(mPresenter, selectBankCode, dialog));
                }
                break;
            }
        }
    }
}
