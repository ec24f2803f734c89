/*
 * Exposes typed handles to the views of bond_info_fragment. Three of the handles are nested
 * bindings for the included recover layouts (step 1, step 2 and fail), so callers reach those
 * inner views through the child binding's own fields. The static inflate and bind methods work the
 * same way as the other layout bindings: the overloads without a component fill in
 * DataBindingUtil's default component, and every path passes R.layout.bond_info_fragment to the
 * runtime.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

public abstract class BondInfoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnRecoverMacSn;

  @NonNull
  public final MaterialButton btnUnbind;

  @NonNull
  public final ImageView imgBondState;

  @NonNull
  public final ImageFilterView ivBattery;

  /**
   * These three fields are child binding objects, not views. The subclass registers them as
   * contained bindings, so their refresh is driven by this binding.
   */
  @NonNull
  public final RecoverMacSnFailFragmentBinding layoutRecoverMacSnFail;

  @NonNull
  public final RecoverMacSnStep1FragmentBinding layoutRecoverMacSnStep1;

  @NonNull
  public final RecoverMacSnStep2FragmentBinding layoutRecoverMacSnStep2;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvPromptHint;

  @NonNull
  public final TextView tvSn;

  @NonNull
  public final TextView tvTilte;

  @NonNull
  public final TextView tvUpdateTime;

  @NonNull
  public final TextView tvVersion;

  /**
   * The arguments are positional. A subclass must pass each view in this exact order, because
   * neighbouring parameters of the same type, such as the many TextViews, would otherwise be
   * assigned to the wrong field without any error.
   */
  protected BondInfoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnRecoverMacSn, MaterialButton btnUnbind, ImageView imgBondState,
      ImageFilterView ivBattery, RecoverMacSnFailFragmentBinding layoutRecoverMacSnFail,
      RecoverMacSnStep1FragmentBinding layoutRecoverMacSnStep1,
      RecoverMacSnStep2FragmentBinding layoutRecoverMacSnStep2, TextView tvBattery,
      TextView tvDeviceName, TextView tvMac, TextView tvPromptHint, TextView tvSn, TextView tvTilte,
      TextView tvUpdateTime, TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecoverMacSn = btnRecoverMacSn;
    this.btnUnbind = btnUnbind;
    this.imgBondState = imgBondState;
    this.ivBattery = ivBattery;
    this.layoutRecoverMacSnFail = layoutRecoverMacSnFail;
    this.layoutRecoverMacSnStep1 = layoutRecoverMacSnStep1;
    this.layoutRecoverMacSnStep2 = layoutRecoverMacSnStep2;
    this.tvBattery = tvBattery;
    this.tvDeviceName = tvDeviceName;
    this.tvMac = tvMac;
    this.tvPromptHint = tvPromptHint;
    this.tvSn = tvSn;
    this.tvTilte = tvTilte;
    this.tvUpdateTime = tvUpdateTime;
    this.tvVersion = tvVersion;
  }

  @NonNull
  public static BondInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BondInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<BondInfoFragmentBinding>inflateInternal(inflater, R.layout.bond_info_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static BondInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BondInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates a detached hierarchy with no parent, which is the form a fragment returns from
    // onCreateView.
    return ViewDataBinding.<BondInfoFragmentBinding>inflateInternal(inflater, R.layout.bond_info_fragment, null, false, component);
  }

  public static BondInfoFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BondInfoFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from bond_info_fragment, because that layout id is
    // always the one passed to the runtime.
    return (BondInfoFragmentBinding)bind(component, view, R.layout.bond_info_fragment);
  }
}
