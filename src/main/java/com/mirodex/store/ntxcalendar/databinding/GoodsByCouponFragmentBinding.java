/*
 * Gives typed access to the RecyclerView list and the androidx SearchView of the
 * goods_by_coupon_fragment layout. An instance comes either from inflating the layout or from
 * binding a view inflated from it. The short overloads add the default binding component. All
 * paths end at ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * goods_by_coupon_fragment id. A subclass passes the located views to the protected constructor,
 * list first and search view second.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract. inflate and bind return the concrete subclass, so callers never build it directly.
 */
public abstract class GoodsByCouponFragmentBinding extends ViewDataBinding {
  /**
   * Set once from the constructor and never reassigned. Attach adapters and layout managers
   * through this reference.
   */
  @NonNull
  public final RecyclerView rcvlistGoods;

  /**
   * This is the appcompat SearchView, not android.widget.SearchView, so code using it must import
   * the androidx type.
   */
  @NonNull
  public final SearchView svFind;

  /**
   * Argument order is the list, then the search view. A subclass casting its array must follow it.
   */
  protected GoodsByCouponFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView rcvlistGoods, SearchView svFind) {
    // The parent constructor runs before the fields are set, registering the component, root and
    // observed-field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.rcvlistGoods = rcvlistGoods;
    this.svFind = svFind;
  }

  @NonNull
  public static GoodsByCouponFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static GoodsByCouponFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. Otherwise root only lends layout
    // parameters.
    return ViewDataBinding.<GoodsByCouponFragmentBinding>inflateInternal(inflater, R.layout.goods_by_coupon_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static GoodsByCouponFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static GoodsByCouponFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the inflated tree detached.
    return ViewDataBinding.<GoodsByCouponFragmentBinding>inflateInternal(inflater, R.layout.goods_by_coupon_fragment, null, false, component);
  }

  public static GoodsByCouponFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static GoodsByCouponFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of goods_by_coupon_fragment, the layout id passed.
    return (GoodsByCouponFragmentBinding)bind(component, view, R.layout.goods_by_coupon_fragment);
  }
}
