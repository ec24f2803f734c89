/*
 * Holds references to the close_apply_fragment layout's views: a WebView, a title, an agreement
 * checkbox and a delete button. Static factories inflate that layout or attach to a view already
 * inflated from it. The overloads without a component pass the default binding component on to
 * those that take one. Those hand the layout id to the ViewDataBinding base class, which creates
 * the concrete binding.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

public abstract class CloseApplyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final CheckBox chkAgree;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wv;

  /**
   * Each view arrives already resolved from the layout and is stored once in a final field.
   */
  protected CloseApplyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnDelete, CheckBox chkAgree, TextView tvTitle, WebView wv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.chkAgree = chkAgree;
    this.tvTitle = tvTitle;
    this.wv = wv;
  }

  /**
   * The default component is used; with attachToParent true the root is added to parent, otherwise
   * parent only supplies layout parameters.
   */
  @NonNull
  public static CloseApplyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloseApplyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CloseApplyFragmentBinding>inflateInternal(inflater, R.layout.close_apply_fragment, parent, attachToParent, component);
  }

  /**
   * With no parent the root view is not attached and gets no layout parameters from a parent.
   */
  @NonNull
  public static CloseApplyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CloseApplyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CloseApplyFragmentBinding>inflateInternal(inflater, R.layout.close_apply_fragment, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from close_apply_fragment instead of inflating a new
   * one.
   */
  public static CloseApplyFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CloseApplyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (CloseApplyFragmentBinding)bind(component, view, R.layout.close_apply_fragment);
  }
}
