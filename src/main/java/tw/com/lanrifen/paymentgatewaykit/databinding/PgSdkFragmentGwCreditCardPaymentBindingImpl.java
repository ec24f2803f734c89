/*
 * Binds the credit-card payment screen's views to a CreditCardViewModel and sends their clicks to
 * a CardPaymentPresenter. Model values reach the views in executeBindings, which is driven by the
 * bits in mDirtyFlags. Each observed ObservableField sets its own bit through onFieldChange, while
 * setMModel and invalidateAll set wider bits that force every field to be read again. Edits to the
 * card number, date and CVV fields, the two selection texts and the bind-card checkbox go back
 * into the same ObservableFields through the InverseBindingListener fields. Clicks pass through
 * nine ClickCallbackAdapter instances whose source ids choose a branch of
 * _internalCallbackOnClick, and most branches are gated by the fragment's requestGuard. The
 * included store-info binding gets the store name and total amount and is flushed at the end of
 * every pass.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.presenter.bank.BaseFragment;
import app.card.payment.ui.CreditCardGatewayFragment;
import app.presenter.unionpay.CreditCardViewModel;
import app.core.card.presenter.BindingCardAlertListener;
import app.core.card.presenter.CardInputHintListener;
import app.pay.credit.ui.CardPaymentPresenter;
import app.core.card.presenter.FlexibleExampleAlertListener;
import app.core.card.presenter.FlexibleIntroAlertListener;
import app.core.card.presenter.FlexibleIntroSecondaryListener;
import app.core.card.presenter.ForeignCardAlertListener;
import app.core.card.presenter.InstallmentBankAlertListener;
import app.core.card.presenter.InstallmentCardInputHintListener;
import app.core.card.presenter.InstallmentNumberHintListener;
import app.core.dialog.DialogHelper;
import app.core.model.gateway.BankItem;
import app.core.model.gateway.InstallmentInfo;
import app.core.model.gateway.MerchantCardInfo;
import app.link.LinkLoader;
import app.util.RequestGuard;
import app.ui.callback.ClickCallbackAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Map;

import tw.com.lanrifen.paymentgatewaykit.R;
import tw.com.lanrifen.paymentgatewaykit.core.card.CreditCardActivity;
import tw.com.lanrifen.paymentgatewaykit.core.ui.activity.SpinnerActivity;

/**
 * Implements ClickCallback so that the nine adapters built in the constructor can report a click
 * back to this binding as a source id. That id selects one branch of _internalCallbackOnClick.
 */
public class PgSdkFragmentGwCreditCardPaymentBindingImpl extends PgSdkFragmentGwCreditCardPaymentBinding implements ClickCallbackAdapter.ClickCallback {

    /**
     * Describes the one included layout: inside the view at binding slot 1, the store-info layout
     * is bound at slot 19. The constructor later casts slot 19 to PgSdkLayoutStoreInfoBinding and
     * passes it to the base class as storeInfo.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots 20 to 45. These views are found by id and exposed as fields
     * only, and no binding expression writes to them; slots 0 to 18 are the views that carry
     * expressions or click handlers.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        // Sized 46 to match the binding slots 0 to 45, the same count the first constructor passes
        // to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(46);
        sIncludes.setIncludes(1,
            new String[] {"pg_sdk_layout_store_info"},
            new int[] {19},
            new int[] {R.layout.pg_sdk_layout_store_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView1, 20);
        sViewsWithIds.put(R.id.merchant_card_type, 21);
        sViewsWithIds.put(R.id.installment_layout, 22);
        sViewsWithIds.put(R.id.installment_description_layout, 23);
        sViewsWithIds.put(R.id.flexible_installment_layout, 24);
        sViewsWithIds.put(R.id.flexible_installment_support_bank_layout, 25);
        sViewsWithIds.put(R.id.flexible_installment_service_introduction_text, 26);
        sViewsWithIds.put(R.id.flexible_installment_example_text, 27);
        sViewsWithIds.put(R.id.periodic_fixed_amount_purchases_layout, 28);
        sViewsWithIds.put(R.id.card_list_layout, 29);
        sViewsWithIds.put(R.id.keyin_card_info_layout, 30);
        sViewsWithIds.put(R.id.card_number_id_layout, 31);
        sViewsWithIds.put(R.id.card_number_id, 32);
        sViewsWithIds.put(R.id.img_scanning, 33);
        sViewsWithIds.put(R.id.card_valid_date_id_layout, 34);
        sViewsWithIds.put(R.id.card_valid_date_id, 35);
        sViewsWithIds.put(R.id.keyin_card_cvv2_layout, 36);
        sViewsWithIds.put(R.id.card_cvv_id_layout, 37);
        sViewsWithIds.put(R.id.card_cvv_id, 38);
        sViewsWithIds.put(R.id.card_cvv_img, 39);
        sViewsWithIds.put(R.id.not_support_foreign_card_layout, 40);
        sViewsWithIds.put(R.id.not_support_installment_layout, 41);
        sViewsWithIds.put(R.id.rule_of_bonus_layout, 42);
        sViewsWithIds.put(R.id.wv_note, 43);
        sViewsWithIds.put(R.id.btnLayout, 44);
        sViewsWithIds.put(R.id.exclamation_mark_img, 45);
    }
    // views
    public final RelativeLayout mboundView0;
    /**
     * Each mboundViewN holds the view at binding slot N that the base class does not expose. Some
     * show model text (3, 5, 8 and 10), one is the bind-card checkbox (16), and 2, 4, 6, 7, 9 and
     * 14 are click targets.
     */
    public final LinearLayout mboundView1;
    public final TextView mboundView10;
    public final TextView mboundView14;
    /**
     * Checkbox whose checked state is bound both ways to the model's isBindingCard.
     */
    public final CheckBox mboundView16;
    public final RelativeLayout mboundView2;
    public final TextView mboundView3;
    public final LinearLayout mboundView4;
    public final TextView mboundView5;
    public final RelativeLayout mboundView6;
    public final RelativeLayout mboundView7;
    public final TextView mboundView8;
    public final RelativeLayout mboundView9;
    // listeners
    public final View.OnClickListener mCallback15;
    /**
     * Each callback carries the source id given in the constructor, and mCallbackN uses id N minus
     * 9. For example, mCallback10 is id 1 and mCallback18 is id 9.
     */
    public final View.OnClickListener mCallback11;
    public final View.OnClickListener mCallback16;
    public final View.OnClickListener mCallback12;
    public final View.OnClickListener mCallback17;
    public final View.OnClickListener mCallback13;
    public final View.OnClickListener mCallback14;
    public final View.OnClickListener mCallback10;
    public final View.OnClickListener mCallback18;
    // Inverse Binding Event Handlers
    public InverseBindingListener cardCvvEditandroidTextAttrChanged = new InverseBindingListener() {
        // Runs from the text watcher attached during a full rebind. While no model or no cardCvv2
        // field is set it does nothing, so an edit made before setMModel stays only in the view.
        @Override
        public void onChange() {
            // Writes the edited text back to mMModel.cardCvv2
            String callbackArg_0 = TextViewBindingAdapter.getTextString(cardCvvEdit);
            CreditCardViewModel mMModel = PgSdkFragmentGwCreditCardPaymentBindingImpl.this.mMModel;
            if (mMModel != null) {
                ObservableField<String> mMModelCardCvv2 = mMModel.cardCvv2;
                if (mMModelCardCvv2 != null) {
                    mMModelCardCvv2.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same write-back as the CVV listener, for the card number. Its watcher is installed only in
     * the 0x2000 block of executeBindings, so it exists from the first pass on.
     */
    public InverseBindingListener cardNumberEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to mMModel.cardNumber
            String callbackArg_0 = TextViewBindingAdapter.getTextString(cardNumberEdit);
            CreditCardViewModel mMModel = PgSdkFragmentGwCreditCardPaymentBindingImpl.this.mMModel;
            if (mMModel != null) {
                ObservableField<String> mMModelCardNumber = mMModel.cardNumber;
                if (mMModelCardNumber != null) {
                    mMModelCardNumber.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same write-back for the expiry date. Setting cardDate here makes that field report a change,
     * which marks bit 0x1 for the next pass.
     */
    public InverseBindingListener cardValidDateEditandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to mMModel.cardDate
            String callbackArg_0 = TextViewBindingAdapter.getTextString(cardValidDateEdit);
            CreditCardViewModel mMModel = PgSdkFragmentGwCreditCardPaymentBindingImpl.this.mMModel;
            if (mMModel != null) {
                ObservableField<String> mMModelCardDate = mMModel.cardDate;
                if (mMModelCardDate != null) {
                    mMModelCardDate.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Keeps selectCardName in step with the text of mboundView10, so text put into that view
     * reaches the model the same way a model value reaches the view.
     */
    public InverseBindingListener mboundView10androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to mMModel.selectCardName
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView10);
            CreditCardViewModel mMModel = PgSdkFragmentGwCreditCardPaymentBindingImpl.this.mMModel;
            if (mMModel != null) {
                ObservableField<String> mMModelSelectCardName = mMModel.selectCardName;
                if (mMModelSelectCardName != null) {
                    mMModelSelectCardName.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Reads isChecked rather than text. The listener is installed with a null
     * OnCheckedChangeListener, so a checked change does nothing here except this write-back into
     * isBindingCard.
     */
    public InverseBindingListener mboundView16androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the checked state back to mMModel.isBindingCard
            boolean callbackArg_0 = mboundView16.isChecked();
            CreditCardViewModel mMModel = PgSdkFragmentGwCreditCardPaymentBindingImpl.this.mMModel;
            if (mMModel != null) {
                ObservableField<Boolean> mMModelIsBindingCard = mMModel.isBindingCard;
                if (mMModelIsBindingCard != null) {
                    mMModelIsBindingCard.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Write-back for mboundView3, which shows the chosen installment count text. Nothing is
     * written while the model or its selectInstallmentNumberText field is null.
     */
    public InverseBindingListener mboundView3androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to mMModel.selectInstallmentNumberText
            String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView3);
            CreditCardViewModel mMModel = PgSdkFragmentGwCreditCardPaymentBindingImpl.this.mMModel;
            if (mMModel != null) {
                ObservableField<String> mMModelSelectInstallmentNumberText = mMModel.selectInstallmentNumberText;
                if (mMModelSelectInstallmentNumberText != null) {
                    mMModelSelectInstallmentNumberText.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Pending-update bits. The value starts at -1 (every bit set) and the constructor's
     * invalidateAll replaces it with 0x2000. Bits 0x1 to 0x400 follow local field ids 0 to 10 of
     * onFieldChange, 0x800 marks the presenter, 0x1000 the model and 0x2000 a full rebind. All
     * access is synchronized on this binding, so a change that lands while executeBindings runs is
     * either in its snapshot or left for the next pass.
     */
    public long mDirtyFlags = -1L;

    /**
     * Collects the 46 views under root into an array indexed by binding slot, using the tags and
     * the id table, and hands the array to the main constructor.
     */
    public PgSdkFragmentGwCreditCardPaymentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 11, the number of observable local field ids (0 to 10 in onFieldChange), and then
     * every view the base class exposes, each cast from its binding slot.
     */
    public PgSdkFragmentGwCreditCardPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 11
            , (RelativeLayout) bindings[17]
            , (LinearLayout) bindings[15]
            , (LinearLayout) bindings[44]
            , (EditText) bindings[13]
            , (TextView) bindings[38]
            , (LinearLayout) bindings[37]
            , (ImageView) bindings[39]
            , (LinearLayout) bindings[29]
            , (EditText) bindings[11]
            , (TextView) bindings[32]
            , (LinearLayout) bindings[31]
            , (EditText) bindings[12]
            , (TextView) bindings[35]
            , (LinearLayout) bindings[34]
            , (Button) bindings[18]
            , (ImageView) bindings[45]
            , (TextView) bindings[27]
            , (LinearLayout) bindings[24]
            , (TextView) bindings[26]
            , (LinearLayout) bindings[25]
            , (ImageView) bindings[33]
            , (LinearLayout) bindings[23]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[36]
            , (LinearLayout) bindings[30]
            , (LinearLayout) bindings[21]
            , (LinearLayout) bindings[40]
            , (LinearLayout) bindings[41]
            , (LinearLayout) bindings[28]
            , (FrameLayout) bindings[42]
            , (ScrollView) bindings[20]
            , (PgSdkLayoutStoreInfoBinding) bindings[19]
            , (WebView) bindings[43]
            );
        // Clears the tags that were used to find these views during mapping, so other code sees a
        // null tag on each view.
        this.bindingCardExclamationMarkLayout.setTag(null);
        this.bindingCardLayout.setTag(null);
        this.cardCvvEdit.setTag(null);
        this.cardNumberEdit.setTag(null);
        this.cardValidDateEdit.setTag(null);
        this.determineButton.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView14 = (TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (CheckBox) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (RelativeLayout) bindings[9];
        this.mboundView9.setTag(null);
        // Ties this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback15 = new ClickCallbackAdapter(this, 6);
        mCallback11 = new ClickCallbackAdapter(this, 2);
        mCallback16 = new ClickCallbackAdapter(this, 7);
        mCallback12 = new ClickCallbackAdapter(this, 3);
        mCallback17 = new ClickCallbackAdapter(this, 8);
        mCallback13 = new ClickCallbackAdapter(this, 4);
        mCallback14 = new ClickCallbackAdapter(this, 5);
        mCallback10 = new ClickCallbackAdapter(this, 1);
        mCallback18 = new ClickCallbackAdapter(this, 9);
        // Schedules the first full bind. Until executeBindings runs, the views show their layout
        // defaults and have no click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces rather than ORs the pending bits with 0x2000. Every mask tested in
        // executeBindings includes 0x2000, so a full rebind covers any bit this overwrites.
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        // The included binding is invalidated as well, and requestRebind then schedules one pass
        // for both.
        storeInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any local bit is set or the included store-info binding has
        // its own pending changes, because executeBindings flushes both.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (storeInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Variable id 4 takes the presenter and 3 the model. Any other id returns false so the
        // caller can tell the variable is not part of this layout, and an object of the wrong type
        // for ids 3 or 4 fails the cast with ClassCastException.
        boolean variableSet = true;
        if (4 == variableId) {
            setMPresenter((CardPaymentPresenter) variable);
        }
        else if (3 == variableId) {
            setMModel((CreditCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMPresenter(CardPaymentPresenter Presenter) {
        // Stores the presenter and marks 0x800, which no mask in executeBindings tests, so the
        // pass that follows rewrites no view. The click branches read mMPresenter when a click
        // happens, so a new presenter takes effect on the next click.
        this.mMPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setMModel(CreditCardViewModel Model) {
        // Marks 0x1000, which every per-field mask includes, so the next pass reads all ten model
        // fields from the new model and moves each observer slot to the new model's fields.
        // Passing null clears the display: every bound text becomes null and the checkbox false.
        this.mMModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwards the owner to the included binding too, so both layouts observe with the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        storeInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, so 0 is
        // cardDate, 7 cardNumber, 9 storeName and 10 periodicFixedAmountPurchasesText; slot 8 is
        // the included binding. Each handler reacts only to fieldId 0, the id an ObservableField
        // reports for a whole-value change, and returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeMModelCardDate((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeMModelTotalAmount((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeMModelSelectCardName((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeMModelIsBindingCard((ObservableField<Boolean>) object, fieldId);
            case 4 :
                return onChangeMModelFlexibleInstallmentSupportBankText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeMModelCardCvv2((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeMModelSelectInstallmentNumberText((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeMModelCardNumber((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeStoreInfo((PgSdkLayoutStoreInfoBinding) object, fieldId);
            case 9 :
                return onChangeMModelStoreName((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeMModelPeriodicFixedAmountPurchasesText((ObservableField<Spanned>) object, fieldId);
        }
        return false;
    }
    /**
     * Example: typing in cardValidDateEdit sets cardDate through its inverse listener, which comes
     * here and sets bit 0x1. The next pass matches mask 0x3001, reads the new value and writes it
     * back to the field.
     */
    private boolean onChangeMModelCardDate(ObservableField<String> MModelCardDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelTotalAmount(ObservableField<String> MModelTotalAmount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelSelectCardName(ObservableField<String> MModelSelectCardName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelIsBindingCard(ObservableField<Boolean> MModelIsBindingCard, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelFlexibleInstallmentSupportBankText(ObservableField<String> MModelFlexibleInstallmentSupportBankText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelCardCvv2(ObservableField<String> MModelCardCvv2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelSelectInstallmentNumberText(ObservableField<String> MModelSelectInstallmentNumberText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelCardNumber(ObservableField<String> MModelCardNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets 0x100, which no mask in executeBindings tests. The included binding's values are pushed
     * by executeBindingsOn at the end of every pass anyway.
     */
    private boolean onChangeStoreInfo(PgSdkLayoutStoreInfoBinding StoreInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMModelStoreName(ObservableField<String> MModelStoreName, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Carries Spanned rather than String, so styling in the text survives into mboundView8.
     */
    private boolean onChangeMModelPeriodicFixedAmountPurchasesText(ObservableField<Spanned> MModelPeriodicFixedAmountPurchasesText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the pending bits and clears them under the lock. Changes that arrive
        // while the views are being written set fresh bits and cause another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the model once into a local, so every block below works from the same object even
        // if setMModel replaces it during the pass.
        CreditCardViewModel mMModel = this.mMModel;
        // Each value defaults to null (false for the checkbox), which is what the views receive
        // when the model or the field is null.
        String mMModelCardDateGet = null;
        String mMModelTotalAmountGet = null;
        String mMModelSelectCardNameGet = null;
        boolean mMModelIsBindingCardGet = false;
        String mMModelFlexibleInstallmentSupportBankTextGet = null;
        String mMModelCardCvv2Get = null;
        String mMModelSelectInstallmentNumberTextGet = null;
        String mMModelCardNumberGet = null;
        String mMModelStoreNameGet = null;
        Spanned mMModelPeriodicFixedAmountPurchasesTextGet = null;

        // Bits 0-7, 9 and 10 mark the model's fields, 0x1000 the model itself and 0x2000 a full rebind
        if ((dirtyFlags & 0x36ffL) != 0) {
            // Each field block tests its own bit together with 0x3000, the model and full-rebind
            // bits. For example, cardNumber uses 0x80 | 0x3000 = 0x3080.
            if ((dirtyFlags & 0x3001L) != 0) {
                ObservableField<String> mMModelCardDate = null;
                if (mMModel != null) {
                    mMModelCardDate = mMModel.cardDate;
                }
                // Points observer slot 0 at the current model's cardDate and drops any observer on
                // an earlier model's field. Passing null clears the slot, so a detached model no
                // longer causes passes.
                updateRegistration(0, mMModelCardDate);
                if (mMModelCardDate != null) {
                    mMModelCardDateGet = mMModelCardDate.get();
                }
            }
            if ((dirtyFlags & 0x3002L) != 0) {
                ObservableField<String> mMModelTotalAmount = null;
                if (mMModel != null) {
                    mMModelTotalAmount = mMModel.totalAmount;
                }
                updateRegistration(1, mMModelTotalAmount);
                if (mMModelTotalAmount != null) {
                    mMModelTotalAmountGet = mMModelTotalAmount.get();
                }
            }
            if ((dirtyFlags & 0x3004L) != 0) {
                ObservableField<String> mMModelSelectCardName = null;
                if (mMModel != null) {
                    mMModelSelectCardName = mMModel.selectCardName;
                }
                updateRegistration(2, mMModelSelectCardName);
                if (mMModelSelectCardName != null) {
                    mMModelSelectCardNameGet = mMModelSelectCardName.get();
                }
            }
            if ((dirtyFlags & 0x3008L) != 0) {
                ObservableField<Boolean> mMModelIsBindingCard = null;
                if (mMModel != null) {
                    mMModelIsBindingCard = mMModel.isBindingCard;
                }
                updateRegistration(3, mMModelIsBindingCard);
                // safeUnbox turns a null Boolean, or a missing field, into false, so the checkbox
                // never receives null.
                mMModelIsBindingCardGet = ViewDataBinding.safeUnbox(mMModelIsBindingCard != null ? mMModelIsBindingCard.get() : null);
            }
            if ((dirtyFlags & 0x3010L) != 0) {
                ObservableField<String> mMModelFlexibleInstallmentSupportBankText = null;
                if (mMModel != null) {
                    mMModelFlexibleInstallmentSupportBankText = mMModel.flexibleInstallmentSupportBankText;
                }
                updateRegistration(4, mMModelFlexibleInstallmentSupportBankText);
                if (mMModelFlexibleInstallmentSupportBankText != null) {
                    mMModelFlexibleInstallmentSupportBankTextGet = mMModelFlexibleInstallmentSupportBankText.get();
                }
            }
            if ((dirtyFlags & 0x3020L) != 0) {
                ObservableField<String> mMModelCardCvv2 = null;
                if (mMModel != null) {
                    mMModelCardCvv2 = mMModel.cardCvv2;
                }
                updateRegistration(5, mMModelCardCvv2);
                if (mMModelCardCvv2 != null) {
                    mMModelCardCvv2Get = mMModelCardCvv2.get();
                }
            }
            if ((dirtyFlags & 0x3040L) != 0) {
                ObservableField<String> mMModelSelectInstallmentNumberText = null;
                if (mMModel != null) {
                    mMModelSelectInstallmentNumberText = mMModel.selectInstallmentNumberText;
                }
                updateRegistration(6, mMModelSelectInstallmentNumberText);
                if (mMModelSelectInstallmentNumberText != null) {
                    mMModelSelectInstallmentNumberTextGet = mMModelSelectInstallmentNumberText.get();
                }
            }
            if ((dirtyFlags & 0x3080L) != 0) {
                ObservableField<String> mMModelCardNumber = null;
                if (mMModel != null) {
                    mMModelCardNumber = mMModel.cardNumber;
                }
                updateRegistration(7, mMModelCardNumber);
                if (mMModelCardNumber != null) {
                    mMModelCardNumberGet = mMModelCardNumber.get();
                }
            }
            // Slot 8 is taken by the included binding, so the store name uses slot 9 and bit 0x200
            // instead.
            if ((dirtyFlags & 0x3200L) != 0) {
                ObservableField<String> mMModelStoreName = null;
                if (mMModel != null) {
                    mMModelStoreName = mMModel.storeName;
                }
                updateRegistration(9, mMModelStoreName);
                if (mMModelStoreName != null) {
                    mMModelStoreNameGet = mMModelStoreName.get();
                }
            }
            if ((dirtyFlags & 0x3400L) != 0) {
                ObservableField<Spanned> mMModelPeriodicFixedAmountPurchasesText = null;
                if (mMModel != null) {
                    mMModelPeriodicFixedAmountPurchasesText = mMModel.periodicFixedAmountPurchasesText;
                }
                updateRegistration(10, mMModelPeriodicFixedAmountPurchasesText);
                if (mMModelPeriodicFixedAmountPurchasesText != null) {
                    mMModelPeriodicFixedAmountPurchasesTextGet = mMModelPeriodicFixedAmountPurchasesText.get();
                }
            }
        }
        // Listeners and text watchers are installed only on a full rebind, so ordinary field
        // changes only write values and never reinstall watchers on each keystroke.
        if ((dirtyFlags & 0x2000L) != 0) {
            this.bindingCardExclamationMarkLayout.setOnClickListener(mCallback17);
            this.bindingCardLayout.setOnClickListener(mCallback16);
            // Only the inverse listener is given and the before, on and after hooks are null, so
            // the only job of this watcher is to copy the text into the model.
            TextViewBindingAdapter.setTextWatcher(this.cardCvvEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, cardCvvEditandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.cardNumberEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, cardNumberEditandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.cardValidDateEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, cardValidDateEditandroidTextAttrChanged);
            this.determineButton.setOnClickListener(mCallback18);
            TextViewBindingAdapter.setTextWatcher(this.mboundView10, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView10androidTextAttrChanged);
            this.mboundView14.setOnClickListener(mCallback15);
            CompoundButtonBindingAdapter.setListeners(this.mboundView16, null, mboundView16androidCheckedAttrChanged);
            this.mboundView2.setOnClickListener(mCallback10);
            TextViewBindingAdapter.setTextWatcher(this.mboundView3, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView3androidTextAttrChanged);
            this.mboundView4.setOnClickListener(mCallback11);
            this.mboundView6.setOnClickListener(mCallback12);
            this.mboundView7.setOnClickListener(mCallback13);
            this.mboundView9.setOnClickListener(mCallback14);
        }
        // Views are written only after all the reads above. Each write repeats the mask of its
        // read, so a view is touched only when its value was just read.
        if ((dirtyFlags & 0x3020L) != 0) {
            TextViewBindingAdapter.setText(this.cardCvvEdit, mMModelCardCvv2Get);
        }
        if ((dirtyFlags & 0x3080L) != 0) {
            TextViewBindingAdapter.setText(this.cardNumberEdit, mMModelCardNumberGet);
        }
        if ((dirtyFlags & 0x3001L) != 0) {
            TextViewBindingAdapter.setText(this.cardValidDateEdit, mMModelCardDateGet);
        }
        if ((dirtyFlags & 0x3004L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, mMModelSelectCardNameGet);
        }
        if ((dirtyFlags & 0x3008L) != 0) {
            CompoundButtonBindingAdapter.setChecked(this.mboundView16, mMModelIsBindingCardGet);
        }
        if ((dirtyFlags & 0x3040L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView3, mMModelSelectInstallmentNumberTextGet);
        }
        if ((dirtyFlags & 0x3010L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView5, mMModelFlexibleInstallmentSupportBankTextGet);
        }
        if ((dirtyFlags & 0x3400L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView8, mMModelPeriodicFixedAmountPurchasesTextGet);
        }
        if ((dirtyFlags & 0x3200L) != 0) {
            // Passes the store name and total amount into the included binding's variables. They
            // reach its views when executeBindingsOn runs below.
            this.storeInfo.setStoreName(mMModelStoreNameGet);
        }
        if ((dirtyFlags & 0x3002L) != 0) {
            this.storeInfo.setTotalAmount(mMModelTotalAmountGet);
        }
        // Runs the included binding's pending work in the same pass, so the store header updates
        // together with the rest of the screen.
        ViewDataBinding.executeBindingsOn(storeInfo);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Source ids: 1 installment picker (mboundView2), 2 bank list (mboundView4), 3 flexible
        // intro (mboundView6), 4 flexible example (mboundView7), 5 card picker (mboundView9), 6
        // link (mboundView14), 7 bind-card toggle (bindingCardLayout), 8 bind-card notice
        // (bindingCardExclamationMarkLayout), 9 pay (determineButton). Every branch reads
        // mMPresenter at click time and does nothing while it is null.
        switch(sourceId) {
            case 6: {
                // Opens the link configured under "Link001"
                CardPaymentPresenter presenter = mMPresenter;
                // Any exception, including a failure to start the VIEW intent, is swallowed, so a
                // click that cannot open the link has no visible effect.
                if (presenter != null) {
                    try {
                        // The link is looked up once to test it and again to parse it. A null link
                        // leaves the click with no effect.
                        if (LinkLoader.loadLink(presenter.fragment.getContext(), "Link001").link != null) {
                            Uri uri = Uri.parse(LinkLoader.loadLink(presenter.fragment.getContext(), "Link001").link);
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            presenter.activity.startActivity(intent);
                        }
                    } catch (Exception e) {}
                }
                break;
            }
            case 2: {
                // Shows the banks that support installments
                CardPaymentPresenter presenter = mMPresenter;
                // The branch runs only when canProceed allows it, and locked is set before
                // anything else. When there are no installment banks the lock is released at once;
                // on the dialog path it stays set here.
                if (presenter != null && presenter.fragment.requestGuard.canProceed()) {
                    presenter.fragment.requestGuard.locked = true;
                    if (!presenter.model.hasInstallmentBanks.get().booleanValue()) {
                        presenter.fragment.requestGuard.locked = false;
                        break;
                    }
                    ArrayList<BankItem> banks = presenter.model.installmentInfo.banks;
                    // Joins the bank names with "/" and no trailing separator. Example: banks A, B
                    // and C give "A/B/C", a single bank gives just its name and an empty list
                    // gives an empty string.
                    StringBuilder builder = new StringBuilder();
                    int index = 0;
                    while (index < banks.size()) {
                        builder.append(banks.get(index).bankName);
                        index++;
                        if (index < banks.size()) {
                            builder.append("/");
                        }
                    }
                    // The joined names fill the format argument of the text stored under that key.
                    // The alert shows it with a fixed title and one confirm button handled by
                    // InstallmentBankAlertListener.
                    String message = String.format(LinkLoader.load(presenter.activity, "TextCreditCardInstallmentBankAlertBody"),
                            builder.toString());
                    AppCompatActivity activity = presenter.activity;
                    DialogHelper.showAlert(activity, activity.getString(R.string.pg_sdk_credit_card_installment_bank_alert_title),
                            message, new InstallmentBankAlertListener(presenter),
                            presenter.activity.getString(R.string.pg_sdk_default_alert_btn_determine));
                }
                break;
            }
            case 7: {
                // Toggles whether the card is bound
                CardPaymentPresenter presenter = mMPresenter;
                if (presenter != null) {
                    // Flips the model value directly. Example: if presenter.model is the model
                    // bound here, true becomes false, the field change sets bit 0x8 and the next
                    // pass unchecks mboundView16.
                    boolean isBindingCard = presenter.model.isBindingCard.get().booleanValue();
                    presenter.model.isBindingCard.set(!isBindingCard);
                }
                break;
            }
            case 3: {
                CardPaymentPresenter presenter = mMPresenter;
                // When installmentInfo is null the lock is taken and released with no dialog.
                // Otherwise the confirm alert shows the intro text filled with the supported bank
                // names, with a primary and a secondary listener, and the lock stays set.
                if (presenter != null && presenter.fragment.requestGuard.canProceed()) {
                    RequestGuard requestGuard = presenter.fragment.requestGuard;
                    requestGuard.locked = true;
                    InstallmentInfo installmentInfo = presenter.model.installmentInfo;
                    if (installmentInfo != null) {
                        String message = String.format(LinkLoader.load(presenter.activity,
                                "TextFlexibleInstallmentServiceIntroductionAlertBody"), presenter.getSupportBankNames(installmentInfo));
                        AppCompatActivity activity = presenter.activity;
                        DialogHelper.showConfirmAlert(activity,
                                activity.getString(R.string.pg_sdk_credit_card_flexible_installment_service_introduction),
                                message, new FlexibleIntroAlertListener(presenter),
                                presenter.activity.getString(R.string.pg_sdk_default_alert_btn_determine),
                                new FlexibleIntroSecondaryListener(presenter));
                        break;
                    }
                    requestGuard.locked = false;
                }
                break;
            }
            case 8: {
                CardPaymentPresenter presenter = mMPresenter;
                // Unlike the other dialog branches this one does not check requestGuard, so it
                // opens on every tap. Its texts come from the fragment's string resources.
                if (presenter != null) {
                    DialogHelper.showAlert(presenter.activity,
                            presenter.fragment.getString(R.string.pg_sdk_credit_card_binding_card_exclamation_mark_alert_title),
                            presenter.fragment.getString(R.string.pg_sdk_credit_card_binding_card_exclamation_mark_alert_msg),
                            new BindingCardAlertListener(presenter),
                            presenter.fragment.getString(R.string.pg_sdk_default_alert_btn_determine));
                }
                break;
            }
            case 4: {
                CardPaymentPresenter presenter = mMPresenter;
                // Same flow as the intro branch, with the example text and a null secondary
                // listener, so the alert has only the confirm action.
                if (presenter != null && presenter.fragment.requestGuard.canProceed()) {
                    RequestGuard requestGuard = presenter.fragment.requestGuard;
                    requestGuard.locked = true;
                    InstallmentInfo installmentInfo = presenter.model.installmentInfo;
                    if (installmentInfo != null) {
                        String message = String.format(LinkLoader.load(presenter.activity, "TextFlexibleInstallmentExampleAlertBody"),
                                presenter.getSupportBankNames(installmentInfo));
                        AppCompatActivity activity = presenter.activity;
                        DialogHelper.showConfirmAlert(activity,
                                activity.getString(R.string.pg_sdk_credit_card_flexible_installment_example), message,
                                new FlexibleExampleAlertListener(presenter),
                                presenter.activity.getString(R.string.pg_sdk_default_alert_btn_determine), null);
                        break;
                    }
                    requestGuard.locked = false;
                }
                break;
            }
            case 9: {
                // Validates the input and starts the payment
                CardPaymentPresenter presenter = mMPresenter;
                // Plain break statements below leave the switch and skip the final
                // payWithSavedCard. Only break savedCardPayment and falling off the end of the
                // labeled block reach it, and on both paths cardId, cvv and bindCard are assigned.
                // installment keeps its initial 0 unless the regular-installment saved-card path
                // sets it.
                if (presenter != null && presenter.fragment.requestGuard.canProceed()) {
                    presenter.fragment.requestGuard.locked = true;
                    int ordinal = presenter.model.paymentType.ordinal();
                    int installment = 0;
                    int bindCard;
                    String cardId;
                    String cvv;
                    savedCardPayment: {
                        // Ordinal 0 goes straight to the plain payment path, as do 3 and 4.
                        // Ordinals 1 and 2 are the installment types, and any other ordinal ends
                        // the click without paying.
                        if (ordinal != 0) {
                            if (ordinal == 1 || ordinal == 2) {
                                // An empty installment choice shows the installment-number hint
                                // instead of paying.
                                if (!TextUtils.isEmpty(presenter.model.selectInstallmentNumber.get())) {
                                    // Example with selectInstallmentNumber "6": ordinal 1 leaves
                                    // the block with installment 6 and calls
                                    // payWithSavedCard(cardId, 6, cvv, bindCard, 0). Ordinal 2
                                    // calls payWithSavedCard(cardId, 0, cvv, bindCard, 6) right
                                    // here, so the count moves to the last argument.
                                    if (presenter.isUsingSavedCard()) {
                                        bindCard = presenter.model.isBindingCard.get().booleanValue() ? 1 : 0;
                                        int installmentOrdinal = presenter.model.paymentType.ordinal();
                                        if (installmentOrdinal != 1) {
                                            if (installmentOrdinal != 2) {
                                                break;
                                            }
                                            presenter.payWithSavedCard(presenter.model.selectCardId.get(), 0, presenter.model.cardCvv2.get(),
                                                    bindCard, Integer.parseInt(presenter.model.selectInstallmentNumber.get()));
                                            break;
                                        }
                                        cardId = presenter.model.selectCardId.get();
                                        installment = Integer.parseInt(presenter.model.selectInstallmentNumber.get());
                                        cvv = presenter.model.cardCvv2.get();
                                        break savedCardPayment;
                                    }
                                    // A new card needs complete card data first. Otherwise a hint
                                    // with InstallmentCardInputHintListener is shown and no
                                    // payment starts.
                                    if (!presenter.model.isCardInfoComplete.get().booleanValue()) {
                                        DialogHelper.showMessage(presenter.activity,
                                                presenter.fragment.getString(R.string.pg_sdk_credit_card_option_input_hint),
                                                new InstallmentCardInputHintListener(presenter));
                                        break;
                                    }
                                    String cardNumber = presenter.model.cardNumber.get();
                                    String cardDate = presenter.model.cardDate.get();
                                    String cardCvv2 = presenter.model.cardCvv2.get();
                                    int installmentOrdinal = presenter.model.paymentType.ordinal();
                                    int flexibleInstallment;
                                    int installmentNumber;
                                    // With "6", ordinal 1 gives payWithNewCard(number, date, cvv,
                                    // 6, 0) and ordinal 2 gives payWithNewCard(number, date, cvv,
                                    // 0, 6). The count goes to the fourth argument for regular
                                    // installments and to the fifth for flexible ones.
                                    if (installmentOrdinal != 1) {
                                        if (installmentOrdinal != 2) {
                                            break;
                                        }
                                        flexibleInstallment = Integer.parseInt(presenter.model.selectInstallmentNumber.get());
                                        installmentNumber = 0;
                                    } else {
                                        installmentNumber = Integer.parseInt(presenter.model.selectInstallmentNumber.get());
                                        flexibleInstallment = 0;
                                    }
                                    presenter.payWithNewCard(cardNumber, cardDate, cardCvv2, installmentNumber, flexibleInstallment);
                                    break;
                                }
                                DialogHelper.showMessage(presenter.activity,
                                        presenter.fragment.getString(R.string.pg_sdk_credit_card_installment_number_option_input_hint),
                                        new InstallmentNumberHintListener(presenter));
                                break;
                            }
                            if (ordinal != 3 && ordinal != 4) {
                                break;
                            }
                        }
                        // Plain payment without installments. A new card pays with both
                        // installment arguments 0 once its data is complete, and shows the input
                        // hint otherwise.
                        CreditCardActivity activity;
                        String message;
                        DialogInterface.OnClickListener listener;
                        if (!presenter.isUsingSavedCard()) {
                            if (presenter.model.isCardInfoComplete.get().booleanValue()) {
                                presenter.payWithNewCard(presenter.model.cardNumber.get(), presenter.model.cardDate.get(),
                                        presenter.model.cardCvv2.get(), 0, 0);
                                break;
                            }
                            activity = presenter.activity;
                            message = presenter.fragment.getString(R.string.pg_sdk_credit_card_option_input_hint);
                            listener = new CardInputHintListener(presenter);
                            DialogHelper.showMessage(activity, message, listener);
                            break;
                        }
                        // Saved card: bindCard is 1 when isBindingCard is true and 0 otherwise.
                        CreditCardViewModel model = presenter.model;
                        MerchantCardInfo merchantCardInfo = model.merchantCardInfo;
                        bindCard = model.isBindingCard.get().booleanValue() ? 1 : 0;
                        // A non-domestic bank is refused only when the merchant has no
                        // foreignCardSetting. Either a setting or a domestic bank code for the
                        // selected card lets payment go on.
                        if (merchantCardInfo.foreignCardSetting == null && !presenter.isDomesticBank(presenter.model.cardOptions.cardCode)) {
                            activity = presenter.activity;
                            message = presenter.fragment.getString(R.string.pg_sdk_credit_card_not_support_foreign_card);
                            listener = new ForeignCardAlertListener(presenter);
                            DialogHelper.showMessage(activity, message, listener);
                            break;
                        }
                        // Falling out of the block carries this card id and CVV to
                        // payWithSavedCard with installment 0 and a flexible count of 0.
                        cardId = presenter.model.selectCardId.get();
                        cvv = presenter.model.cardCvv2.get();
                    }
                    presenter.payWithSavedCard(cardId, installment, cvv, bindCard, 0);
                }
                break;
            }
            case 1: {
                // Opens the installment number picker
                CardPaymentPresenter presenter = mMPresenter;
                // Ordinal 1 lists the regular installment options and ordinal 2 the flexible ones.
                // Both open SpinnerActivity with request code 1202.
                if (presenter != null && presenter.fragment.requestGuard.canProceed()) {
                    presenter.fragment.requestGuard.locked = true;
                    int ordinal = presenter.model.paymentType.ordinal();
                    CreditCardGatewayFragment fragment;
                    ArrayList<Map.Entry<String, String>> options;
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            break;
                        }
                        fragment = presenter.fragment;
                        options = presenter.getFlexibleInstallmentOptions();
                    } else {
                        fragment = presenter.fragment;
                        options = presenter.getInstallmentOptions();
                    }
                    SpinnerActivity.startForResult(fragment, 1202, options);
                }
                break;
            }
            case 5: {
                // Opens the saved card picker
                CardPaymentPresenter presenter = mMPresenter;
                // Opens the saved-card picker with request code 1201, which differs from the 1202
                // of the installment picker. The lock is set on the fragment before the picker
                // starts.
                if (presenter != null && presenter.fragment.requestGuard.canProceed()) {
                    BaseFragment fragment = presenter.fragment;
                    fragment.requestGuard.locked = true;
                    SpinnerActivity.startForResult(fragment, 1201, presenter.getCardOptions());
                }
                break;
            }
        }
    }
}
