/*
 * Declares the binding of the store-code layout: its named views and the bindable model and
 * presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import app.payment.callback.CvsBackConfirm;
import app.payment.cvs.model.CvsCodeResultModel;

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
 * Abstract binding for the store-code result screen; a subclass supplies both setters, and the
 * static inflate and bind methods create instances.
 */
public abstract class PgSdkFragmentCvsCodeResultBinding extends ViewDataBinding {
    /**
     * Button container found by id and assigned once in the constructor.
     */
    @NonNull
    public final LinearLayout btnLayout;
    @NonNull
    public final ScrollView scrollView1;
    /**
     * Web view found by id and set once; nothing in this class loads content into it.
     */
    @NonNull
    public final WebView wvNote;
    /**
     * Null until a subclass's setMModel stores a model; getMModel returns it unchanged.
     */
    @Bindable
    public CvsCodeResultModel mMModel;
    /**
     * Stored by the subclass's setMPresenter and returned as is by getMPresenter.
     */
    @Bindable
    public CvsBackConfirm mMPresenter;

    /**
     * _localFieldCount is how many observable fields the subclass registers with the base class.
     */
    public PgSdkFragmentCvsCodeResultBinding(Object _bindingComponent, View _root, int _localFieldCount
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
     * Implementations store the model and request a rebind.
     */
    public abstract void setMModel(@Nullable CvsCodeResultModel MModel);

    @Nullable
    public CvsCodeResultModel getMModel() {
        return mMModel;
    }

    /**
     * Same contract as setMModel, for the presenter.
     */
    public abstract void setMPresenter(@Nullable CvsBackConfirm MPresenter);

    @Nullable
    public CvsBackConfirm getMPresenter() {
        return mMPresenter;
    }

    /**
     * Adds the library's default component and delegates to the four-argument overload.
     */
    @NonNull
    public static PgSdkFragmentCvsCodeResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot false, root only lends layout parameters; the caller adds the view.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentCvsCodeResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentCvsCodeResultBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_code_result, root, attachToRoot, component);
    }

    /**
     * No parent and no attach, so the tree comes back detached.
     */
    @NonNull
    public static PgSdkFragmentCvsCodeResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentCvsCodeResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentCvsCodeResultBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_code_result, null, false, component);
    }

    /**
     * For a view already inflated from this layout; the layout id picks the binding class, which
     * the cast relies on.
     */
    public static PgSdkFragmentCvsCodeResultBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentCvsCodeResultBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentCvsCodeResultBinding) bind(component, view, R.layout.pg_sdk_fragment_cvs_code_result);
    }
}
