/*
 * Declares the binding of the card payment activity layout: the title bar and the frame the
 * payment screens go into.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.widget.FrameLayout;
import tw.com.lanrifen.paymentgatewaykit.core.ui.ToolbarLayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.lanrifen.paymentgatewaykit.R;

/**
 * Holds the two views that have ids in pg_sdk_activity_credit_card.
 * PgSdkActivityCreditCardBindingImpl fills them from the inflated layout, and callers get an
 * instance through inflate or bind.
 */
public abstract class PgSdkActivityCreditCardBinding extends ViewDataBinding {
    /**
     * This is the container that the card payment screens are placed into.
     */
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final ToolbarLayout toolbarLayout;

    /**
     * _localFieldCount is the number of observed fields; the subclass passes 0.
     */
    public PgSdkActivityCreditCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout frameLayout
        , ToolbarLayout toolbarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * This uses DataBindingUtil's default component, as do the other short forms.
     */
    @NonNull
    public static PgSdkActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the layout is added to root; root may be null when it is not
     * attaching.
     */
    @NonNull
    @Deprecated
    public static PgSdkActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkActivityCreditCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_activity_credit_card, root, attachToRoot, component);
    }

    /**
     * This form has no parent and attaches nothing, so the caller passes getRoot() to
     * setContentView or to a parent.
     */
    @NonNull
    public static PgSdkActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the layout params of the root element are not resolved against one.
        return (PgSdkActivityCreditCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_activity_credit_card, null, false, component);
    }

    /**
     * Use this for a view already inflated from pg_sdk_activity_credit_card, such as an activity's
     * content view.
     */
    public static PgSdkActivityCreditCardBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkActivityCreditCardBinding bind(@NonNull View view, @Nullable Object component) {
        // The binding found for that layout id is cast to this type.
        return (PgSdkActivityCreditCardBinding) bind(component, view, R.layout.pg_sdk_activity_credit_card);
    }
}
