/*
 * Gives typed access to the five buttons, card, SliderView and six text views of product_fragment.
 * Static factories either inflate that layout or attach to a view already inflated from it. The
 * factories differ only in whether a parent and binding component are supplied: component-less
 * forms pass DataBindingUtil.getDefaultComponent(), and every path ends in a base-class call fixed
 * to R.layout.product_fragment. Fields are final and assigned once in the constructor, so each
 * instance refers to a single hierarchy for its lifetime.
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
import com.google.android.material.card.MaterialCardView;
import com.mirodex.store.ntxcalendar.R;
import com.smarteist.autoimageslider.SliderView;

public abstract class ProductFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnAdd2cart;

  @NonNull
  public final MaterialButton btnApplyCoupon;

  @NonNull
  public final MaterialButton btnFav;

  @NonNull
  public final MaterialButton btnProjector;

  @NonNull
  public final MaterialButton btnSelectMonth;

  @NonNull
  public final MaterialCardView card5imgs;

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
   * Thirteen views arrive in alphabetical field order. Several share a type (five MaterialButtons,
   * six TextViews), so a subclass that misorders them compiles but binds the wrong views.
   */
  protected ProductFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAdd2cart, MaterialButton btnApplyCoupon, MaterialButton btnFav,
      MaterialButton btnProjector, MaterialButton btnSelectMonth, MaterialCardView card5imgs,
      SliderView is5imgs, TextView tvCost, TextView tvDescribe, TextView tvName, TextView tvPrice,
      TextView tvSchemeDetail, TextView tvSchemeName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd2cart = btnAdd2cart;
    this.btnApplyCoupon = btnApplyCoupon;
    this.btnFav = btnFav;
    this.btnProjector = btnProjector;
    this.btnSelectMonth = btnSelectMonth;
    this.card5imgs = card5imgs;
    this.is5imgs = is5imgs;
    this.tvCost = tvCost;
    this.tvDescribe = tvDescribe;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvSchemeDetail = tvSchemeDetail;
    this.tvSchemeName = tvSchemeName;
  }

  @NonNull
  public static ProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null, the inflated root receives layout params from it, and attachToRoot
    // true also adds it as a child.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProductFragmentBinding>inflateInternal(inflater, R.layout.product_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProductFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProductFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and no attachment mean the caller must add getRoot() to a container.
    return ViewDataBinding.<ProductFragmentBinding>inflateInternal(inflater, R.layout.product_fragment, null, false, component);
  }

  public static ProductFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProductFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses a binding already attached to view if present; the cast assumes view is a
    // product_fragment root.
    return (ProductFragmentBinding)bind(component, view, R.layout.product_fragment);
  }
}
