/*
 * Declares the binding for pg_sdk_fragment_cvs_barcode_result. It holds three barcode ImageViews,
 * a button layout, a scroll view and the wvNote WebView from that layout, plus a bindable
 * CvsBarcodeResultModel and a BarcodeBackConfirm presenter. Subclasses supply the setters. The
 * static inflate and bind overloads build an instance for that layout, filling in
 * DataBindingUtil's default component when no component is given.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import app.payment.cvs.model.CvsBarcodeResultModel;
import app.payment.callback.BarcodeBackConfirm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

public abstract class PgSdkFragmentCvsBarcodeResultBinding extends ViewDataBinding {
    /**
     * The view fields are final and are set once, by the constructor, from views found in the
     * layout.
     */
    @NonNull
    public final android.widget.ImageView barcodeImg1;
    @NonNull
    public final android.widget.ImageView barcodeImg2;
    @NonNull
    public final android.widget.ImageView barcodeImg3;
    @NonNull
    public final android.widget.LinearLayout btnLayout;
    @NonNull
    public final android.widget.ScrollView scrollView1;
    @NonNull
    public final android.webkit.WebView wvNote;
    /**
     * Public and written by the subclass setters, so null until set.
     */
    @Bindable
    public CvsBarcodeResultModel mMModel;
    @Bindable
    public BarcodeBackConfirm mMPresenter;

    /**
     * The parameters come in the same order as the fields, and _localFieldCount goes to
     * ViewDataBinding unchanged.
     */
    public PgSdkFragmentCvsBarcodeResultBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView barcodeImg1
        , android.widget.ImageView barcodeImg2
        , android.widget.ImageView barcodeImg3
        , android.widget.LinearLayout btnLayout
        , android.widget.ScrollView scrollView1
        , android.webkit.WebView wvNote
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.barcodeImg1 = barcodeImg1;
        this.barcodeImg2 = barcodeImg2;
        this.barcodeImg3 = barcodeImg3;
        this.btnLayout = btnLayout;
        this.scrollView1 = scrollView1;
        this.wvNote = wvNote;
    }
    public abstract void setMModel(@Nullable CvsBarcodeResultModel MModel);
    @Nullable
    public CvsBarcodeResultModel getMModel() {
        return mMModel;
    }
    /**
     * The presenter type here is BarcodeBackConfirm, unlike the CvsCallbackPresenter used by the
     * confirm binding.
     */
    public abstract void setMPresenter(@Nullable BarcodeBackConfirm MPresenter);
    @Nullable
    public BarcodeBackConfirm getMPresenter() {
        return mMPresenter;
    }

    @NonNull
    public static PgSdkFragmentCvsBarcodeResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component; when attachToRoot is false, the caller adds the
        // returned root view itself.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static PgSdkFragmentCvsBarcodeResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static PgSdkFragmentCvsBarcodeResultBinding bind(@NonNull View view) {
        // Wraps an existing view of this layout rather than inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PgSdkFragmentCvsBarcodeResultBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must have been inflated from pg_sdk_fragment_cvs_barcode_result, because the
        // layout id passed here selects the binding.
        return (PgSdkFragmentCvsBarcodeResultBinding)bind(component, view, R.layout.pg_sdk_fragment_cvs_barcode_result);
    }

    @Deprecated
    public static PgSdkFragmentCvsBarcodeResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PgSdkFragmentCvsBarcodeResultBinding>inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_barcode_result, root, attachToRoot, component);
    }

    @Deprecated
    public static PgSdkFragmentCvsBarcodeResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false are passed, so no parent supplies layout parameters for the
        // inflated root.
        return ViewDataBinding.<PgSdkFragmentCvsBarcodeResultBinding>inflateInternal(inflater, R.layout.pg_sdk_fragment_cvs_barcode_result, null, false, component);
    }
}
