/*
 * Declares the binding of the ATM bank layout: its named views and the bindable model and
 * presenter.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import app.model.atm.AtmModel;
import app.presenter.AtmPresenter;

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
 * Holds the named views of the ATM bank layout, among them determineButton, the wvNote web view
 * and a scroll container. It also holds two bindable variables, an AtmModel and an AtmPresenter. A
 * concrete subclass implements the setters and does the binding. inflate and bind create it for
 * R.layout.pg_sdk_fragment_select_bank and cast it to this type.
 */
public abstract class PgSdkFragmentSelectBankBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout btnLayout;
    @NonNull
    public final Button determineButton;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ScrollView scrollView1;
    @NonNull
    public final WebView wvNote;
    /**
     * Assigning these directly skips the abstract setters and so any rebind the concrete binding
     * would schedule there.
     */
    @Bindable
    public AtmModel mMModel;
    @Bindable
    public AtmPresenter mMPresenter;

    /**
     * The views arrive already found in the mapped layout, and the constructor only stores them
     * without checks.
     */
    public PgSdkFragmentSelectBankBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout btnLayout
        , Button determineButton
        , ImageView imageView
        , ScrollView scrollView1
        , WebView wvNote
    ) {
        // _localFieldCount sizes the base class's table of observed fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLayout = btnLayout;
        this.determineButton = determineButton;
        this.imageView = imageView;
        this.scrollView1 = scrollView1;
        this.wvNote = wvNote;
    }

    public abstract void setMModel(@Nullable AtmModel MModel);

    @Nullable
    public AtmModel getMModel() {
        return mMModel;
    }

    public abstract void setMPresenter(@Nullable AtmPresenter MPresenter);

    @Nullable
    public AtmPresenter getMPresenter() {
        return mMPresenter;
    }

    /**
     * Uses the default DataBindingComponent. A non-null root supplies layout params and, with
     * attachToRoot true, takes the new tree as a child.
     */
    @NonNull
    public static PgSdkFragmentSelectBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes the given component and the layout id to inflateInternal, then casts the result.
     */
    @NonNull
    @Deprecated
    public static PgSdkFragmentSelectBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkFragmentSelectBankBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_select_bank, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent.
     */
    @NonNull
    public static PgSdkFragmentSelectBankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkFragmentSelectBankBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PgSdkFragmentSelectBankBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_fragment_select_bank, null, false, component);
    }

    /**
     * view must be the root of a tree from pg_sdk_fragment_select_bank, or the cast below does not
     * hold.
     */
    public static PgSdkFragmentSelectBankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkFragmentSelectBankBinding bind(@NonNull View view, @Nullable Object component) {
        return (PgSdkFragmentSelectBankBinding) bind(component, view, R.layout.pg_sdk_fragment_select_bank);
    }
}
