/*
 * Exposes the btnUpdate button, the image, two LinearLayout containers and four text views of the
 * ota_fragment layout as typed fields. Static inflate and bind factories are fixed to
 * R.layout.ota_fragment. Callers either inflate a fresh hierarchy, optionally under a parent, or
 * wrap a view already inflated from that layout. The deprecated forms take an explicit binding
 * component, while the others supply DataBindingUtil's default one, so both paths end in the same
 * base-class calls.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

public abstract class OtaFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnUpdate;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final LinearLayout llvCurrent;

  @NonNull
  public final LinearLayout llvNewest;

  @NonNull
  public final TextView tvFldnameCurrentVer;

  @NonNull
  public final TextView tvOtaInfoState;

  @NonNull
  public final TextView tvVerCurrent;

  @NonNull
  public final TextView tvVerLatest;

  /**
   * Parameters arrive in alphabetical field order, not layout order. A subclass that swaps two
   * views of the same type, such as llvCurrent and llvNewest, still compiles but binds the wrong
   * views.
   */
  protected OtaFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnUpdate, ImageView ivImg, LinearLayout llvCurrent, LinearLayout llvNewest,
      TextView tvFldnameCurrentVer, TextView tvOtaInfoState, TextView tvVerCurrent,
      TextView tvVerLatest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpdate = btnUpdate;
    this.ivImg = ivImg;
    this.llvCurrent = llvCurrent;
    this.llvNewest = llvNewest;
    this.tvFldnameCurrentVer = tvFldnameCurrentVer;
    this.tvOtaInfoState = tvOtaInfoState;
    this.tvVerCurrent = tvVerCurrent;
    this.tvVerLatest = tvVerLatest;
  }

  @NonNull
  public static OtaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root, the root's layout params are applied to the inflated view;
    // attachToRoot true also adds the hierarchy to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OtaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<OtaFragmentBinding>inflateInternal(inflater, R.layout.ota_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static OtaFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OtaFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<OtaFragmentBinding>inflateInternal(inflater, R.layout.ota_fragment, null, false, component);
  }

  public static OtaFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OtaFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Reuses a binding already attached to view, otherwise creates one for ota_fragment; the cast
    // assumes view came from that layout.
    return (OtaFragmentBinding)bind(component, view, R.layout.ota_fragment);
  }
}
