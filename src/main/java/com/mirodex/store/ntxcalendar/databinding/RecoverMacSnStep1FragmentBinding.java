/*
 * Holds the views of the recover_mac_sn_step1_fragment layout as public final fields: a btnNext
 * button plus TextViews for a title, a prompt, and two numbered step/message pairs. Static inflate
 * overloads create the layout through ViewDataBinding.inflateInternal. The bind overloads attach
 * to a view already inflated from it. Component-less overloads fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the component-taking ones.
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

public abstract class RecoverMacSnStep1FragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnNext;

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
   * Views arrive in declaration order and are stored unchanged. _localFieldCount tells the
   * superclass how many observable fields to watch.
   */
  protected RecoverMacSnStep1FragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnNext, TextView tvPromptHint, TextView tvPromptMessage,
      TextView tvStep1, TextView tvStep1Message, TextView tvStep2, TextView tvStep2Message,
      TextView tvTilte) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.tvPromptHint = tvPromptHint;
    this.tvPromptMessage = tvPromptMessage;
    this.tvStep1 = tvStep1;
    this.tvStep1Message = tvStep1Message;
    this.tvStep2 = tvStep2;
    this.tvStep2Message = tvStep2Message;
    this.tvTilte = tvTilte;
  }

  @NonNull
  public static RecoverMacSnStep1FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the new view joins root. When it is false, root may be null and
    // only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoverMacSnStep1FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecoverMacSnStep1FragmentBinding>inflateInternal(inflater, R.layout.recover_mac_sn_step1_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RecoverMacSnStep1FragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This is equivalent to inflating with a null parent, no attachment, and the default
    // component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecoverMacSnStep1FragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the inflated root receives no layout parameters from a container.
    return ViewDataBinding.<RecoverMacSnStep1FragmentBinding>inflateInternal(inflater, R.layout.recover_mac_sn_step1_fragment, null, false, component);
  }

  public static RecoverMacSnStep1FragmentBinding bind(@NonNull View view) {
    // This looks up or creates the binding for a view that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecoverMacSnStep1FragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view came from recover_mac_sn_step1_fragment.
    return (RecoverMacSnStep1FragmentBinding)bind(component, view, R.layout.recover_mac_sn_step1_fragment);
  }
}
