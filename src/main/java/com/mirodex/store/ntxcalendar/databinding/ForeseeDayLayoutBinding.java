/*
 * Gives typed access to the single ImageView in the foresee_day_layout resource. An instance comes
 * either from inflating that layout or from wrapping a view already inflated from it. Every
 * inflate and bind overload ends at one of two ViewDataBinding entry points, passing the layout id
 * and the default binding component unless the caller gives one. A concrete subclass finds the
 * view and hands it to the protected constructor.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract, so callers get instances only through inflate or bind, which return the subclass built
 * for this layout.
 */
public abstract class ForeseeDayLayoutBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor and never reassigned, so the reference holds for the
   * binding's whole life.
   */
  @NonNull
  public final ImageView ivImgDay;

  protected ForeseeDayLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImgDay) {
    // Java requires the base constructor to run before the field is assigned. It records the
    // component, the root view and how many local fields are observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImgDay = ivImgDay;
  }

  @NonNull
  public static ForeseeDayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the app-wide default component, so both paths reach
    // the same inflateInternal call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ForeseeDayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the new view is not added
    // to it.
    return ViewDataBinding.<ForeseeDayLayoutBinding>inflateInternal(inflater, R.layout.foresee_day_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ForeseeDayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form but with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ForeseeDayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false create the view detached and without parent layout parameters.
    return ViewDataBinding.<ForeseeDayLayoutBinding>inflateInternal(inflater, R.layout.foresee_day_layout, null, false, component);
  }

  public static ForeseeDayLayoutBinding bind(@NonNull View view) {
    // Wraps an existing view instead of inflating a new one, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ForeseeDayLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to come from foresee_day_layout, the id passed here.
    return (ForeseeDayLayoutBinding)bind(component, view, R.layout.foresee_day_layout);
  }
}
