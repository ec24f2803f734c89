/*
 * Holds references to the views of the cart_layout layout: a selection checkbox, a delete button,
 * an image, and description, months and price texts. Static factories inflate that layout or
 * attach to a view already inflated from it. The overloads without a component pass the default
 * binding component on to those that take one. Those hand the layout id to the ViewDataBinding
 * base class, which creates the concrete binding.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public abstract class CartLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox chkboxSelect;

  @NonNull
  public final ImageButton ibDel;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvDescribe;

  @NonNull
  public final TextView tvMonths;

  @NonNull
  public final TextView tvPrice;

  /**
   * Each view arrives already resolved from the layout and is stored once in a final field.
   */
  protected CartLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox chkboxSelect, ImageButton ibDel, ImageView ivImg, TextView tvDescribe,
      TextView tvMonths, TextView tvPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chkboxSelect = chkboxSelect;
    this.ibDel = ibDel;
    this.ivImg = ivImg;
    this.tvDescribe = tvDescribe;
    this.tvMonths = tvMonths;
    this.tvPrice = tvPrice;
  }

  /**
   * The default component is used; with attachToParent true the root is added to parent, otherwise
   * parent only supplies layout parameters.
   */
  @NonNull
  public static CartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CartLayoutBinding>inflateInternal(inflater, R.layout.cart_layout, parent, attachToParent, component);
  }

  /**
   * With no parent the root view is not attached and gets no layout parameters from a parent.
   */
  @NonNull
  public static CartLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CartLayoutBinding>inflateInternal(inflater, R.layout.cart_layout, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from cart_layout instead of inflating a new one.
   */
  public static CartLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CartLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (CartLayoutBinding)bind(component, view, R.layout.cart_layout);
  }
}
