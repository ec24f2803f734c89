/*
 * Holds references to the cart_fragment layout's views: the goods list, the select-all checkbox,
 * the total price text, the checkout and go-to-shop buttons, and the active and empty containers.
 * Static factories inflate that layout or attach to a view already inflated from it. The overloads
 * without a component pass the default binding component on to those that take one. Those hand the
 * layout id to the ViewDataBinding base class, which creates the concrete binding.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

public abstract class CartFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCheckout;

  @NonNull
  public final MaterialButton btnGotoShop;

  @NonNull
  public final CheckBox chkboxSelectAll;

  @NonNull
  public final LinearLayout llvActive;

  @NonNull
  public final LinearLayout llvEmpty;

  @NonNull
  public final RecyclerView rcvlistGoods;

  @NonNull
  public final TextView tvTotalPrice;

  /**
   * Each view arrives already resolved from the layout and is stored once in a final field;
   * _localFieldCount tells the base class how many observed values the subclass tracks.
   */
  protected CartFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCheckout, MaterialButton btnGotoShop, CheckBox chkboxSelectAll,
      LinearLayout llvActive, LinearLayout llvEmpty, RecyclerView rcvlistGoods,
      TextView tvTotalPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCheckout = btnCheckout;
    this.btnGotoShop = btnGotoShop;
    this.chkboxSelectAll = chkboxSelectAll;
    this.llvActive = llvActive;
    this.llvEmpty = llvEmpty;
    this.rcvlistGoods = rcvlistGoods;
    this.tvTotalPrice = tvTotalPrice;
  }

  /**
   * The default component is used; with attachToParent true the root is added to parent, otherwise
   * parent only supplies layout parameters.
   */
  @NonNull
  public static CartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CartFragmentBinding>inflateInternal(inflater, R.layout.cart_fragment, parent, attachToParent, component);
  }

  /**
   * With no parent the root view is not attached and gets no layout parameters from a parent.
   */
  @NonNull
  public static CartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CartFragmentBinding>inflateInternal(inflater, R.layout.cart_fragment, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from cart_fragment instead of inflating a new one.
   */
  public static CartFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CartFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (CartFragmentBinding)bind(component, view, R.layout.cart_fragment);
  }
}
