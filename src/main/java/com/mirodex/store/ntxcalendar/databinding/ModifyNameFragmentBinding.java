package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;

public abstract class ModifyNameFragmentBinding extends ViewDataBinding {
  /**
   * Confirm button. Callers attach their own click handling, since this class sets none.
   */
  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * Text input for the user name. Its content is read and written directly, because nothing here
   * ties it to a variable.
   */
  @NonNull
  public final TextInputEditText tvUsername;

  /**
   * View arguments arrive in parameter order, button first, which a subclass must match when it
   * unpacks its views.
   */
  protected ModifyNameFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnConfirm, TextInputEditText tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.tvUsername = tvUsername;
  }

  @NonNull
  public static ModifyNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.modify_name_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ModifyNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModifyNameFragmentBinding>inflateInternal(inflater, R.layout.modify_name_fragment, root, attachToRoot, component);
  }

  /**
   * With no parent, the result's root has no layout params from a container until the caller adds
   * it somewhere.
   */
  @NonNull
  public static ModifyNameFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.modify_name_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ModifyNameFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attachToRoot false mean the caller owns placing the returned root view.
    return ViewDataBinding.<ModifyNameFragmentBinding>inflateInternal(inflater, R.layout.modify_name_fragment, null, false, component);
  }

  public static ModifyNameFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ModifyNameFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding pick the binding class for modify_name_fragment; a view
    // tree from another layout fails the cast.
    return (ModifyNameFragmentBinding)bind(component, view, R.layout.modify_name_fragment);
  }
}
