/*
 * Declares the binding of the certificate error layout: its named views and the bindable model
 * and presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import app.certificate.model.CertificateErrorModel;
import app.certificate.presenter.CertificateErrorPresenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Abstract base for the Impl class below, which supplies both setters and the binding logic;
 * callers get instances only through the static inflate and bind methods.
 */
public abstract class PgSdkFragmentCertificateErrorDescriptionBinding extends ViewDataBinding {
    /**
     * Container of the layout's button; found by view id, set once in the constructor and never
     * rebound.
     */
    @NonNull
    public final LinearLayout btnLayout;
    /**
     * Scrolling content area, also found by id and fixed after construction.
     */
    @NonNull
    public final ScrollView scrollView1;
    /**
     * Written only by setMModel in a subclass; getMModel returns it as stored, null until a model
     * is set.
     */
    @Bindable
    public CertificateErrorModel mMModel;
    /**
     * The Impl reads this field when the button is clicked, so the presenter set at that moment is
     * the one called.
     */
    @Bindable
    public CertificateErrorPresenter mMPresenter;

    /**
     * _localFieldCount is how many observable fields the subclass will register; the Impl passes
     * zero.
     */
    public PgSdkFragmentCertificateErrorDescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout btnLayout
        , ScrollView scrollView1
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLayout = btnLayout;
        this.scrollView1 = scrollView1;
    }

    /**
     * Implementations store the model, mark it dirty and schedule a rebind; the Impl also raises
     * property id 3.
     */
    public abstract void setMModel(@Nullable CertificateErrorModel MModel);

    @Nullable
    public CertificateErrorModel getMModel() {
        return mMModel;
    }

    /**
     * Same contract as setMModel, raising property id 4 in the Impl.
     */
    public abstract void setMPresenter(@Nullable CertificateErrorPresenter MPresenter);

    @Nullable
    public CertificateErrorPresenter getMPresenter() {
        return mMPresenter;
    }

    /**
     * Supplies the library's default binding component and delegates to the four-argument
     * overload.
     */
    @NonNull
    public static PgSdkFragmentCertificateErrorDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root only provides layout parameters and the caller adds the view
     * itself.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentCertificateErrorDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentCertificateErrorDescriptionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_certificate_error_description, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and no attach, so the returned tree is detached.
     */
    @NonNull
    public static PgSdkFragmentCertificateErrorDescriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentCertificateErrorDescriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentCertificateErrorDescriptionBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_certificate_error_description, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout; the layout id passed on picks the binding
     * class, and the cast depends on that.
     */
    public static PgSdkFragmentCertificateErrorDescriptionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentCertificateErrorDescriptionBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentCertificateErrorDescriptionBinding) bind(component, view, R.layout.pg_sdk_fragment_certificate_error_description);
    }
}
