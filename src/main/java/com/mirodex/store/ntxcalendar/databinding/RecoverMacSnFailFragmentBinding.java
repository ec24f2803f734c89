/*
 * Exposes the views of the recover_mac_sn_fail_fragment layout as public final fields: one
 * MaterialButton and two TextViews. Static factories either inflate that layout or attach to a
 * view already inflated from it. Every path ends in ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the same layout id. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent().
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

public abstract class RecoverMacSnFailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnRecoverMacSnRetry;

  @NonNull
  public final TextView tvRecoverMacSnFail;

  @NonNull
  public final TextView tvTilte;

  /**
   * Callers pass the views already found in the inflated tree. _localFieldCount is the number of
   * observable fields the superclass will track.
   */
  protected RecoverMacSnFailFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnRecoverMacSnRetry, TextView tvRecoverMacSnFail,
      TextView tvTilte) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecoverMacSnRetry = btnRecoverMacSnRetry;
    this.tvRecoverMacSnFail = tvRecoverMacSnFail;
    this.tvTilte = tvTilte;
  }

  @NonNull
  public static RecoverMacSnFailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only lends
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoverMacSnFailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecoverMacSnFailFragmentBinding>inflateInternal(inflater, R.layout.recover_mac_sn_fail_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RecoverMacSnFailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This uses the default component, then takes the parentless path below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoverMacSnFailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the returned view has no parent and no parent-derived layout
    // parameters.
    return ViewDataBinding.<RecoverMacSnFailFragmentBinding>inflateInternal(inflater, R.layout.recover_mac_sn_fail_fragment, null, false, component);
  }

  public static RecoverMacSnFailFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecoverMacSnFailFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // This expects a view inflated from recover_mac_sn_fail_fragment; the library returns the
    // binding for it, which is then cast.
    return (RecoverMacSnFailFragmentBinding)bind(component, view, R.layout.recover_mac_sn_fail_fragment);
  }
}
