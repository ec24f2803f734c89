/*
 * Holds the views of the recover_mac_sn_step2_fragment layout as public final fields: a
 * btnScanDevice button plus TextViews for a title, a prompt, and two step/message pairs. Static
 * inflate overloads produce a fresh view tree through ViewDataBinding.inflateInternal. The bind
 * overloads wrap a view tree inflated earlier. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to the component-taking versions.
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

public abstract class RecoverMacSnStep2FragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnScanDevice;

  @NonNull
  public final TextView tvPromptHint;

  @NonNull
  public final TextView tvPromptMessage;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvStep1Message;

  @NonNull
  public final TextView tvStep2;

  @NonNull
  public final TextView tvStep2Message;

  @NonNull
  public final TextView tvTilte;

  /**
   * The views are expected in field declaration order, scan button first. _localFieldCount goes to
   * the superclass for observable-field tracking.
   */
  protected RecoverMacSnStep2FragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnScanDevice, TextView tvPromptHint,
      TextView tvPromptMessage, TextView tvStep1, TextView tvStep1Message, TextView tvStep2,
      TextView tvStep2Message, TextView tvTilte) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnScanDevice = btnScanDevice;
    this.tvPromptHint = tvPromptHint;
    this.tvPromptMessage = tvPromptMessage;
    this.tvStep1 = tvStep1;
    this.tvStep1Message = tvStep1Message;
    this.tvStep2 = tvStep2;
    this.tvStep2Message = tvStep2Message;
    this.tvTilte = tvTilte;
  }

  @NonNull
  public static RecoverMacSnStep2FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the result under root. false leaves it detached while still using
    // root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoverMacSnStep2FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecoverMacSnStep2FragmentBinding>inflateInternal(inflater, R.layout.recover_mac_sn_step2_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RecoverMacSnStep2FragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This delegates with the default component to the parentless overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoverMacSnStep2FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag produce a detached root without container layout parameters.
    return ViewDataBinding.<RecoverMacSnStep2FragmentBinding>inflateInternal(inflater, R.layout.recover_mac_sn_step2_fragment, null, false, component);
  }

  public static RecoverMacSnStep2FragmentBinding bind(@NonNull View view) {
    // This reuses or builds the binding for an inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecoverMacSnStep2FragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view having been inflated from recover_mac_sn_step2_fragment.
    return (RecoverMacSnStep2FragmentBinding)bind(component, view, R.layout.recover_mac_sn_step2_fragment);
  }
}
