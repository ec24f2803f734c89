/*
 * Declares the binding of the bound-card list layout: the add button, the list, the "no card"
 * note and the title bar.
 */
package tw.com.lanrifen.paymentgatewaykit.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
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
 * Holds the four views that have ids in pg_sdk_activity_credit_list;
 * PgSdkActivityCreditListBindingImpl fills them from the inflated layout.
 */
public abstract class PgSdkActivityCreditListBinding extends ViewDataBinding {
    /**
     * This is the button that starts adding a card.
     */
    @NonNull
    public final Button btnAdd;
    @NonNull
    public final ListView listview;
    /**
     * This is the view holding the "no card" note.
     */
    @NonNull
    public final FrameLayout noHaveCard;
    @NonNull
    public final ToolbarLayout toolbarLayout;

    /**
     * The views arrive already found by the subclass, which passes a local field count of 0
     * because nothing is observed.
     */
    public PgSdkActivityCreditListBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnAdd
        , ListView listview
        , FrameLayout noHaveCard
        , ToolbarLayout toolbarLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAdd = btnAdd;
        this.listview = listview;
        this.noHaveCard = noHaveCard;
        this.toolbarLayout = toolbarLayout;
    }

    /**
     * This uses DataBindingUtil's default component, as do the other short forms.
     */
    @NonNull
    public static PgSdkActivityCreditListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the layout is added to root; root may be null when it is not
     * attaching.
     */
    @NonNull
    @Deprecated
    public static PgSdkActivityCreditListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PgSdkActivityCreditListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_activity_credit_list, root, attachToRoot, component);
    }

    /**
     * This form has no parent and attaches nothing, so the caller must attach getRoot() itself.
     */
    @NonNull
    public static PgSdkActivityCreditListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PgSdkActivityCreditListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent, the layout params of the root element are not resolved against one.
        return (PgSdkActivityCreditListBinding) ViewDataBinding.inflateInternal(inflater, R.layout.pg_sdk_activity_credit_list, null, false, component);
    }

    /**
     * Use this for a view already inflated from pg_sdk_activity_credit_list.
     */
    public static PgSdkActivityCreditListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PgSdkActivityCreditListBinding bind(@NonNull View view, @Nullable Object component) {
        // The binding found for that layout id is cast to this type.
        return (PgSdkActivityCreditListBinding) bind(component, view, R.layout.pg_sdk_activity_credit_list);
    }
}
