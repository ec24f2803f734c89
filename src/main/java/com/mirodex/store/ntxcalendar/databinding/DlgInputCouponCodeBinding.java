/*
 * Gives typed access to the dlg_input_coupon_code layout: a cancel button, an ok button and a
 * TextInputEditText. An instance comes from a static inflate overload or from bind on a view
 * already inflated from that layout. The short overloads supply DataBindingUtil's default
 * component to the deprecated variants that take it as Object. A concrete subclass passes the
 * views to the protected constructor, which keeps them in final fields.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;

/**
 * The field names and constructor shape match DlgCustomTextBinding, but this class binds
 * dlg_input_coupon_code, so neither binding can stand in for the other.
 */
public abstract class DlgInputCouponCodeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextInputEditText tietUserText;

  /**
   * A subclass must pass the views in the order btnCancel, btnOk, tietUserText.
   */
  protected DlgInputCouponCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnOk, TextInputEditText tietUserText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tietUserText = tietUserText;
  }

  @NonNull
  public static DlgInputCouponCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component can be null, and the next overload accepts that.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgInputCouponCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root lends only layout parameters; with true the inflated view is
    // added to it.
    return ViewDataBinding.<DlgInputCouponCodeBinding>inflateInternal(inflater, R.layout.dlg_input_coupon_code, root, attachToRoot, component);
  }

  @NonNull
  public static DlgInputCouponCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the dialog root carries no parent layout parameters until it is
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgInputCouponCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Fixes root to null and attachToRoot to false, the same as the one-argument overload.
    return ViewDataBinding.<DlgInputCouponCodeBinding>inflateInternal(inflater, R.layout.dlg_input_coupon_code, null, false, component);
  }

  public static DlgInputCouponCodeBinding bind(@NonNull View view) {
    // Use this for a view already inflated from dlg_input_coupon_code.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DlgInputCouponCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's layout id is dlg_input_coupon_code; a view from any other layout
    // does not produce this type.
    return (DlgInputCouponCodeBinding)bind(component, view, R.layout.dlg_input_coupon_code);
  }
}
