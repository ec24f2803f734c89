/*
 * Typed access to the month_layout layout, whose single exposed view is the month button. The
 * inflate overloads build the layout and bind wraps a view that already contains it. Calls without
 * a component supply DataBindingUtil.getDefaultComponent() and forward to the component-taking
 * overloads, which pass R.layout.month_layout to ViewDataBinding. A subclass provides the button
 * through the protected constructor.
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

public abstract class MonthLayoutBinding extends ViewDataBinding {
  /**
   * Month button, fixed at construction. Callers set its text and click handling themselves.
   */
  @NonNull
  public final MaterialButton btnMonth;

  /**
   * _localFieldCount passes straight to ViewDataBinding; btnMonth must come from _root's view
   * tree.
   */
  protected MonthLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnMonth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMonth = btnMonth;
  }

  @NonNull
  public static MonthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Parent and attach flag act as in LayoutInflater: attachToRoot true adds the result to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.month_layout, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MonthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MonthLayoutBinding>inflateInternal(inflater, R.layout.month_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MonthLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is not yet in any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.month_layout, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MonthLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MonthLayoutBinding>inflateInternal(inflater, R.layout.month_layout, null, false, component);
  }

  public static MonthLayoutBinding bind(@NonNull View view) {
    // The default component fills in the missing argument before delegating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MonthLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Wrapping a view inflated from another layout fails this cast.
    return (MonthLayoutBinding)bind(component, view, R.layout.month_layout);
  }
}
