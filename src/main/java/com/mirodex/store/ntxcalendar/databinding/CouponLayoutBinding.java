/*
 * Exposes the views of coupon_layout, one coupon card: the card itself, its name, the code row
 * llhCode with the code and the share button ivShare, the period of use, and the button btnApply.
 * The static inflate overloads build the layout, and bind wraps an existing view. No variables are
 * declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mirodex.store.ntxcalendar.R;

/**
 * CouponLayoutBindingImpl's constructor sets the seven final view fields once, and callers read
 * them directly after that. Unlike the other layouts here, card is the layout root itself, slot 0
 * of the mapped array, rather than a child found by id, so getRoot() and card return the same
 * view. The public inflate and bind overloads pass DataBindingUtil's default component to the
 * deprecated ones, which give R.layout.coupon_layout to ViewDataBinding's helpers.
 */
public abstract class CouponLayoutBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnApply;

    @NonNull
    public final MaterialCardView card;

    @NonNull
    public final ImageButton ivShare;

    @NonNull
    public final LinearLayout llhCode;

    @NonNull
    public final TextView tvCouponCode;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPeriodOfUse;

    /**
     * The parameters follow the field names in alphabetical order, not layout order. The subclass
     * fills them from slots 6, 0, 4, 2, 3, 1 and 5, so btnApply is slot 6 and tvName is slot 1.
     */
    protected CouponLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnApply, MaterialCardView card, ImageButton ivShare,
            LinearLayout llhCode, TextView tvCouponCode, TextView tvName, TextView tvPeriodOfUse) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnApply = btnApply;
        this.card = card;
        this.ivShare = ivShare;
        this.llhCode = llhCode;
        this.tvCouponCode = tvCouponCode;
        this.tvName = tvName;
        this.tvPeriodOfUse = tvPeriodOfUse;
    }

    public static CouponLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless the application has installed one through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<CouponLayoutBinding>inflateInternal(inflater, R.layout.coupon_layout, root, attachToRoot, component);
    }

    public static CouponLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<CouponLayoutBinding>inflateInternal(inflater, R.layout.coupon_layout, null, false, component);
    }

    public static CouponLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The base helper builds the binding for the view using the given layout id, and the cast
        // narrows its ViewDataBinding result to this type.
        return (CouponLayoutBinding) bind(component, view, R.layout.coupon_layout);
    }
}
