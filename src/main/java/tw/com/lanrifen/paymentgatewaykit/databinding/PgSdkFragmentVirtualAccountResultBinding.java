/*
 * Declares the binding for the virtual-account result layout. It holds three named views (the
 * button container, the scroll view and the note WebView) and bindable slots for a
 * VirtualAccountModel and a VirtualAccountPresenter. A subclass supplies the views from its
 * constructor and implements both setters; the getters only return whatever was last stored. Every
 * inflate and bind overload resolves to the pg_sdk_fragment_virtual_account_result layout, using
 * DataBindingUtil's default component when none is given. It holds no included layout, so nothing
 * is registered as a contained binding.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.model.atm.VirtualAccountModel;
import app.presenter.VirtualAccountPresenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

@SuppressWarnings("unchecked")
public abstract class PgSdkFragmentVirtualAccountResultBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout btnLayout;
    @NonNull
    public final ScrollView scrollView1;
    @NonNull
    public final WebView wvNote;
    @Bindable
    public VirtualAccountModel mMModel;
    @Bindable
    public VirtualAccountPresenter mMPresenter;

    /**
     * The caller has already located the views; the count of observed fields goes straight to
     * ViewDataBinding.
     */
    public PgSdkFragmentVirtualAccountResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout btnLayout
        , ScrollView scrollView1
        , WebView wvNote
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLayout = btnLayout;
        this.scrollView1 = scrollView1;
        this.wvNote = wvNote;
    }
    /**
     * Abstract so the subclass can flag the new value for rebinding.
     */
    public abstract void setMModel(@Nullable VirtualAccountModel MModel);
    @Nullable
    public VirtualAccountModel getMModel() {
        return mMModel;
    }

    public abstract void setMPresenter(@Nullable VirtualAccountPresenter MPresenter);
    @Nullable
    public VirtualAccountPresenter getMPresenter() {
        return mMPresenter;
    }

    @NonNull
    public static PgSdkFragmentVirtualAccountResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PgSdkFragmentVirtualAccountResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the root only supplies layout params; with true the inflated
        // view is also added to it.
        return (PgSdkFragmentVirtualAccountResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_virtual_account_result, root, attachToRoot, component);
    }
    @NonNull
    public static PgSdkFragmentVirtualAccountResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PgSdkFragmentVirtualAccountResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentVirtualAccountResultBinding)ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_virtual_account_result, null, false, component);
    }
    public static PgSdkFragmentVirtualAccountResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PgSdkFragmentVirtualAccountResultBinding bind(@NonNull View view, @Nullable Object component) {
        // Builds the binding over an existing view instead of inflating one, and casts the result
        // to this class.
        return (PgSdkFragmentVirtualAccountResultBinding)bind(component, view, R.layout.pg_sdk_fragment_virtual_account_result);
    }
}
