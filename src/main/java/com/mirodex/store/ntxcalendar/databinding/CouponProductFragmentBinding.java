/*
 * Exposes the views of coupon_product_fragment, a product shown from a coupon: the image slider
 * is5imgs, the name, scheme, description and price texts, and the buttons btnFav and
 * btnApplyCoupon. The static inflate overloads build the layout, and bind wraps an existing view.
 * No variables are declared.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;
import com.smarteist.autoimageslider.SliderView;

/**
 * Callers hold this abstract type, and the concrete subclass fills the fields from the inflated
 * tree. ViewDataBinding supplies the root view and the rebinding machinery.
 */
public abstract class CouponProductFragmentBinding extends ViewDataBinding {
    @NonNull
    public final MaterialButton btnApplyCoupon;

    @NonNull
    public final MaterialButton btnFav;

    @NonNull
    public final SliderView is5imgs;

    @NonNull
    public final TextView tvCost;

    @NonNull
    public final TextView tvDescribe;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvPrice;

    @NonNull
    public final TextView tvSchemeDetail;

    @NonNull
    public final TextView tvSchemeName;

    /**
     * Parameters come in the fields' alphabetical order, not layout order. Six of them are
     * TextViews, so passing two in the wrong order still compiles but silently wires, for example,
     * tvPrice to the cost text. The subclass passes slot 7 for tvPrice and slot 6 for tvCost.
     */
    protected CouponProductFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            MaterialButton btnApplyCoupon, MaterialButton btnFav, SliderView is5imgs,
            TextView tvCost, TextView tvDescribe, TextView tvName, TextView tvPrice,
            TextView tvSchemeDetail, TextView tvSchemeName) {
        // The superclass keeps the root view returned by getRoot and the component. It also
        // allocates _localFieldCount observer slots, which is 0 for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnApplyCoupon = btnApplyCoupon;
        this.btnFav = btnFav;
        this.is5imgs = is5imgs;
        this.tvCost = tvCost;
        this.tvDescribe = tvDescribe;
        this.tvName = tvName;
        this.tvPrice = tvPrice;
        this.tvSchemeDetail = tvSchemeDetail;
        this.tvSchemeName = tvSchemeName;
    }

    /**
     * With attachToRoot false, root only supplies layout params for the layout's root element.
     * With true, the inflated view is also added to root.
     */
    public static CouponProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent yields whatever DataBindingUtil.setDefaultComponent stored app-wide,
        // or null if nothing was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.coupon_product_fragment through DataBindingUtil, which
        // builds the binding for that layout id. The type argument narrows the result to this
        // class.
        return ViewDataBinding.<CouponProductFragmentBinding>inflateInternal(inflater, R.layout.coupon_product_fragment, root, attachToRoot, component);
    }

    /**
     * Builds the tree with no parent, so layout_ attributes on the root element stay unresolved
     * until the caller adds the view somewhere.
     */
    public static CouponProductFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<CouponProductFragmentBinding>inflateInternal(inflater, R.layout.coupon_product_fragment, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from this layout. If that view already has a binding,
     * DataBindingUtil hands back the existing one instead of building a second.
     */
    public static CouponProductFragmentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CouponProductFragmentBinding bind(@NonNull View view, @Nullable Object component) {
        // The protected bind returns a plain ViewDataBinding, and the layout id passed here is
        // what selects this layout's binding type for the cast.
        return (CouponProductFragmentBinding) bind(component, view, R.layout.coupon_product_fragment);
    }
}
