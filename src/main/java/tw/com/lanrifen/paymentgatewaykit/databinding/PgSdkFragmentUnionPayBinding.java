/*
 * Declares the binding for the UnionPay payment layout. It holds the views other code needs by
 * name, the included store-info binding, and bindable slots for the view model and the presenter.
 * A concrete subclass fills these fields from its constructor and implements the two setters so it
 * can mark dirty bits and request a rebind. Every static inflate and bind method funnels into
 * ViewDataBinding with the pg_sdk_fragment_union_pay layout, and the overloads without a component
 * use DataBindingUtil's default component.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.presenter.unionpay.UnionPayViewModel;
import app.pay.credit.ui.PaymentController;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

@SuppressWarnings("unchecked")
public abstract class PgSdkFragmentUnionPayBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout btnLayout;
    @NonNull
    public final Button determineButton;
    @NonNull
    public final LinearLayout merchantCardType;
    @NonNull
    public final LinearLayout notesLayout;
    @NonNull
    public final LinearLayout remindLayout;
    @NonNull
    public final ScrollView scrollView1;
    @NonNull
    public final PgSdkLayoutStoreInfoBinding storeInfo;
    @Bindable
    public UnionPayViewModel mMModel;
    @Bindable
    public PaymentController mMPresenter;

    /**
     * _localFieldCount is the number of observables the subclass will track; the views arrive
     * already located, so this constructor only stores them.
     */
    public PgSdkFragmentUnionPayBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout btnLayout
        , Button determineButton
        , LinearLayout merchantCardType
        , LinearLayout notesLayout
        , LinearLayout remindLayout
        , ScrollView scrollView1
        , PgSdkLayoutStoreInfoBinding storeInfo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLayout = btnLayout;
        this.determineButton = determineButton;
        this.merchantCardType = merchantCardType;
        this.notesLayout = notesLayout;
        this.remindLayout = remindLayout;
        this.scrollView1 = scrollView1;
        this.storeInfo = storeInfo;
        // Marks storeInfo as a child of this binding so that the included layout is handled as
        // part of it.
        setContainedBinding(this.storeInfo);
    }
    /**
     * Abstract so the subclass can flag the new value for rebinding; getMModel only returns
     * whatever was last stored.
     */
    public abstract void setMModel(@Nullable UnionPayViewModel MModel);
    @Nullable
    public UnionPayViewModel getMModel() {
        return mMModel;
    }

    public abstract void setMPresenter(@Nullable PaymentController MPresenter);
    @Nullable
    public PaymentController getMPresenter() {
        return mMPresenter;
    }

    @NonNull
    public static PgSdkFragmentUnionPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PgSdkFragmentUnionPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentUnionPayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_union_pay, root, attachToRoot, component);
    }
    @NonNull
    public static PgSdkFragmentUnionPayBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so no layout params from a parent are
        // applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PgSdkFragmentUnionPayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentUnionPayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_union_pay, null, false, component);
    }
    public static PgSdkFragmentUnionPayBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PgSdkFragmentUnionPayBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds the binding over a view that is already inflated instead of inflating a new one,
        // and casts the result to this class.
        return (PgSdkFragmentUnionPayBinding)bind(component, view, R.layout.pg_sdk_fragment_union_pay);
    }
}
