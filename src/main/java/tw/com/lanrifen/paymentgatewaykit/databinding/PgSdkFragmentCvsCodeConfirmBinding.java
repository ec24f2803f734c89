/*
 * Declares the binding of the store-code confirm layout: its named views and the bindable model
 * and presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import app.payment.callback.BarcodeCallbackPresenter;
import app.payment.cvs.model.BarcodeCallbackData;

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
 * Abstract binding for the store-code confirm screen; the Impl below implements both setters and
 * the button click, and callers obtain instances from the static factories.
 */
public abstract class PgSdkFragmentCvsCodeConfirmBinding extends ViewDataBinding {
    /**
     * Button container found by id and assigned once.
     */
    @NonNull
    public final LinearLayout btnLayout;
    @NonNull
    public final ScrollView scrollView1;
    /**
     * Web view found by id; this binding assigns it once and loads nothing into it.
     */
    @NonNull
    public final WebView wvNote;
    /**
     * Stored by setMModel; the Impl's click takes the store-code token from the presenter's model,
     * not from this field.
     */
    @Bindable
    public BarcodeCallbackData mMModel;
    /**
     * Read by the Impl when the button is clicked, so replacing it needs no rebind.
     */
    @Bindable
    public BarcodeCallbackPresenter mMPresenter;

    /**
     * _localFieldCount is the number of observable fields registered; the Impl passes zero.
     */
    public PgSdkFragmentCvsCodeConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount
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
     * The Impl stores the value, marks bit 0x1 and requests a rebind.
     */
    public abstract void setMModel(@Nullable BarcodeCallbackData MModel);

    @Nullable
    public BarcodeCallbackData getMModel() {
        return mMModel;
    }

    /**
     * The Impl stores the value, marks bit 0x2 and requests a rebind.
     */
    public abstract void setMPresenter(@Nullable BarcodeCallbackPresenter MPresenter);

    @Nullable
    public BarcodeCallbackPresenter getMPresenter() {
        return mMPresenter;
    }

    /**
     * Supplies the default component and delegates to the four-argument overload.
     */
    @NonNull
    public static PgSdkFragmentCvsCodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root only lends layout parameters and the caller attaches the view.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentCvsCodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentCvsCodeConfirmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_code_confirm, root, attachToRoot, component);
    }

    /**
     * No parent and no attach, giving a detached view tree.
     */
    @NonNull
    public static PgSdkFragmentCvsCodeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentCvsCodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentCvsCodeConfirmBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_code_confirm, null, false, component);
    }

    /**
     * Wraps a view already inflated from this layout; the layout id selects the binding class the
     * cast expects.
     */
    public static PgSdkFragmentCvsCodeConfirmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentCvsCodeConfirmBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentCvsCodeConfirmBinding) bind(component, view, R.layout.pg_sdk_fragment_cvs_code_confirm);
    }
}
