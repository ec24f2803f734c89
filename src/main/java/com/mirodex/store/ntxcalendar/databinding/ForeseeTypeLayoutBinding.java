/*
 * Gives typed access to the single MaterialButton in the foresee_type_layout resource. An instance
 * comes either from inflating the layout or from binding a view already inflated from it. The
 * overloads chain so that the shorter ones add the default binding component. All of them end at
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the foresee_type_layout id. The
 * subclass locates the button and passes it up through the protected constructor.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract holder. inflate and bind return the concrete subclass, so callers never construct it
 * directly.
 */
public abstract class ForeseeTypeLayoutBinding extends ViewDataBinding {
  /**
   * Final and assigned only in the constructor, so the button reference cannot change after
   * construction.
   */
  @NonNull
  public final MaterialButton btnType;

  protected ForeseeTypeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnType) {
    // The base class must be initialised first, with the component, root and observed-field count,
    // before the button is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnType = btnType;
  }

  @NonNull
  public static ForeseeTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, then reuses the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ForeseeTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflation with a parent ends here. attachToRoot decides whether the view is added to
    // root or root only lends layout parameters.
    return ViewDataBinding.<ForeseeTypeLayoutBinding>inflateInternal(inflater, R.layout.foresee_type_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ForeseeTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view comes back unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ForeseeTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the layout is inflated standalone, with no parent layout
    // parameters applied.
    return ViewDataBinding.<ForeseeTypeLayoutBinding>inflateInternal(inflater, R.layout.foresee_type_layout, null, false, component);
  }

  public static ForeseeTypeLayoutBinding bind(@NonNull View view) {
    // Binds an already-inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ForeseeTypeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through the layout id. The cast assumes the view was inflated from
    // foresee_type_layout.
    return (ForeseeTypeLayoutBinding)bind(component, view, R.layout.foresee_type_layout);
  }
}
