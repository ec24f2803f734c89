/*
 * Declares the binding for the layout pg_sdk_fragment_cvs_barcode_confirm. It holds the button
 * layout, the scroll view and the wvNote WebView from that layout, plus two bindable variables: a
 * CvsBarcodeConfirmModel and a CvsCallbackPresenter. Concrete subclasses implement the two
 * setters. The static inflate and bind methods create an instance for that layout, using
 * DataBindingUtil's default component when none is given.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.payment.cvs.model.CvsBarcodeConfirmModel;
import app.payment.callback.CvsCallbackPresenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

public abstract class PgSdkFragmentCvsBarcodeConfirmBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout btnLayout;
    @NonNull
    public final android.widget.ScrollView scrollView1;
    @NonNull
    public final android.webkit.WebView wvNote;
    /**
     * Written only through the abstract setMModel and returned as is by getMModel, so it is null
     * until set.
     */
    @Bindable
    public CvsBarcodeConfirmModel mMModel;
    @Bindable
    public CvsCallbackPresenter mMPresenter;

    /**
     * _localFieldCount is the number of observable fields the subclass watches, and it is passed
     * unchanged to ViewDataBinding.
     */
    public PgSdkFragmentCvsBarcodeConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout btnLayout
        , android.widget.ScrollView scrollView1
        , android.webkit.WebView wvNote
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLayout = btnLayout;
        this.scrollView1 = scrollView1;
        this.wvNote = wvNote;
    }
    public abstract void setMModel(@Nullable CvsBarcodeConfirmModel MModel);
    @Nullable
    public CvsBarcodeConfirmModel getMModel() {
        return mMModel;
    }
    public abstract void setMPresenter(@Nullable CvsCallbackPresenter MPresenter);
    @Nullable
    public CvsCallbackPresenter getMPresenter() {
        return mMPresenter;
    }

    @NonNull
    public static PgSdkFragmentCvsBarcodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form with the default component; passing true for attachToRoot
        // adds the new view to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PgSdkFragmentCvsBarcodeConfirmBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view that has already been inflated from this layout, rather than inflating a new
     * one.
     */
    public static PgSdkFragmentCvsBarcodeConfirmBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PgSdkFragmentCvsBarcodeConfirmBinding bind(@NonNull View view, @Nullable Object component) {
        // The result is cast to this type, so the view must come from
        // pg_sdk_fragment_cvs_barcode_confirm.
        return (PgSdkFragmentCvsBarcodeConfirmBinding)bind(component, view, R.layout.pg_sdk_fragment_cvs_barcode_confirm);
    }

    @Deprecated
    public static PgSdkFragmentCvsBarcodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id passed here fixes which binding class inflateInternal returns.
        return ViewDataBinding.<PgSdkFragmentCvsBarcodeConfirmBinding>inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_barcode_confirm, root, attachToRoot, component);
    }

    @Deprecated
    public static PgSdkFragmentCvsBarcodeConfirmBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PgSdkFragmentCvsBarcodeConfirmBinding>inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_barcode_confirm, null, false, component);
    }
}
