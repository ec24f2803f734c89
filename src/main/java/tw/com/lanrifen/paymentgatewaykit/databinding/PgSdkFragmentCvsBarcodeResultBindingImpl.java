/*
 * Fills the barcode binding: slots 1 to 3 show the model's barcode texts, slot 4 their line, and
 * the button in slot 5 asks the presenter before going back to the store. The barcode images are
 * drawn by the screen itself.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.payment.callback.BarcodeBackConfirm;
import app.payment.cvs.model.CvsBarcodeResultModel;
import app.ui.callback.ClickCallbackAdapter;
import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Implements the click callback itself; mCallback1 forwards the button's clicks to
 * _internalCallbackOnClick.
 */
public class PgSdkFragmentCvsBarcodeResultBindingImpl extends PgSdkFragmentCvsBarcodeResultBinding implements ClickCallbackAdapter.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 6 to 11 hold id-only views, after slot 0 (root), slots 1 to 4 (texts) and slot 5
        // (button).
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.barcodeImg1, 6);
        sViewsWithIds.put(R.id.barcodeImg2, 7);
        sViewsWithIds.put(R.id.barcodeImg3, 8);
        sViewsWithIds.put(R.id.scrollView1, 9);
        sViewsWithIds.put(R.id.wv_note, 10);
        sViewsWithIds.put(R.id.btnLayout, 11);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * Index i holds slot i + 1 and shows, in order, barcode1, barcode2, barcode3 and barcodeInfo.
     */
    @NonNull
    public final TextView[] mboundTexts;
    @NonNull
    public final android.widget.Button mboundView5;
    public final View.OnClickListener mCallback1;

    /**
     * 0x1 to 0x8 a text of slots 1 to 4 changed, 0x10 a new model, 0x20 a new presenter, 0x40 a
     * full invalidate.
     */
    public long mDirtyFlags = -1L;

    public PgSdkFragmentCvsBarcodeResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots, indices 0 to 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    public PgSdkFragmentCvsBarcodeResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields, one per observed text field; their ids 0 to 3 match the text indices
        // and the low dirty bits.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ScrollView) bindings[9]
            , (android.webkit.WebView) bindings[10]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundTexts = new TextView[4];
        for (int i = 0; i < 4; i++) {
            // Offset by one because slot 0 is the root layout.
            this.mboundTexts[i] = (TextView) bindings[i + 1];
            this.mboundTexts[i].setTag(null);
        }
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        mCallback1 = new ClickCallbackAdapter(this, 1);
        // Replaces the initial -1 with only 0x40, so the first pass binds all four texts and the
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x40L;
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
            setMModel((CvsBarcodeResultModel) variable);
        } else if (4 == variableId) {
            setMPresenter((BarcodeBackConfirm) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setMModel(@Nullable CvsBarcodeResultModel MModel) {
        this.mMModel = MModel;
        synchronized(this) {
            // 0x10 makes the next pass rebind all four texts and move their registrations to the
            // new model's fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setMPresenter(@Nullable BarcodeBackConfirm MPresenter) {
        this.mMPresenter = MPresenter;
        synchronized(this) {
            // 0x20 is in no mask of executeBindings, so a new presenter changes nothing on screen;
            // the click reads the field when it happens.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Accepts only a whole-value change (field id 0) from one of the four registered fields;
        // anything else returns false and no rebind follows.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 3) {
            return false;
        }
        synchronized(this) {
            // Sets only that text's bit: a change to barcode3 arrives as local field 2 and sets
            // 0x4.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taken and cleared together under the lock so bits set during the pass wait for the
            // next one.
            mDirtyFlags = 0;
        }
        CvsBarcodeResultModel mModel = mMModel;
        for (int i = 0; i < 4; i++) {
            // A text rebinds on its own bit, the model bit 0x10 or the invalidate bit 0x40; for i
            // = 2 the mask is 0x54, so a change to barcode1 alone (0x1) leaves it untouched.
            if ((dirtyFlags & (0x50L | (1L << i))) != 0) {
                ObservableField<String> field = mModel == null ? null
                        : i == 0 ? mModel.barcode1 : i == 1 ? mModel.barcode2 : i == 2 ? mModel.barcode3 : mModel.barcodeInfo;
                // Re-registers slot i on the current field, dropping any observation of a replaced
                // model's field; with no model the field is null and the text is cleared.
                updateRegistration(i, field);
                TextViewBindingAdapter.setText(this.mboundTexts[i], field != null ? field.get() : null);
            }
        }
        // The listener is attached only on a full invalidate.
        if ((dirtyFlags & 0x40L) != 0) {
            this.mboundView5.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Local copy for one consistent null check; with no presenter the click does nothing.
        BarcodeBackConfirm mPresenter = mMPresenter;
        if (mPresenter != null) {
            mPresenter.confirmBackToStore();
        }
    }
}
