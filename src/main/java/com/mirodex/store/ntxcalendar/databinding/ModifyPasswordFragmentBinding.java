/*
 * Typed access to the modify_password_fragment layout, exposing a confirm button and three text
 * inputs for the old, new and confirmation passwords. The inflate overloads create the layout,
 * while bind wraps views that already hold it. Overloads lacking a component fetch
 * DataBindingUtil.getDefaultComponent() and forward, so every route ends in ViewDataBinding with
 * R.layout.modify_password_fragment. The field values come from a subclass through the protected
 * constructor, in the order its parameters list them.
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
import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;

public abstract class ModifyPasswordFragmentBinding extends ViewDataBinding {
  /**
   * Confirm button. Comparing or sending the three inputs is left to whoever handles its clicks.
   */
  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * Input that should repeat tvNewPassword. Nothing in this class checks the two against each
   * other.
   */
  @NonNull
  public final TextInputEditText tvConfirmPassword;

  /**
   * Input for the new password.
   */
  @NonNull
  public final TextInputEditText tvNewPassword;

  /**
   * Input for the current password.
   */
  @NonNull
  public final TextInputEditText tvOldPassword;

  /**
   * Parameters run button, confirm, new, old; a subclass passing its views in another order would
   * swap the input fields silently, since all three share one type.
   */
  protected ModifyPasswordFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnConfirm, TextInputEditText tvConfirmPassword,
      TextInputEditText tvNewPassword, TextInputEditText tvOldPassword) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.tvConfirmPassword = tvConfirmPassword;
    this.tvNewPassword = tvNewPassword;
    this.tvOldPassword = tvOldPassword;
  }

  @NonNull
  public static ModifyPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, so behaviour follows whatever DataBindingUtil holds at
    // call time.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.modify_password_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ModifyPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ModifyPasswordFragmentBinding>inflateInternal(inflater, R.layout.modify_password_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ModifyPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the caller to attach the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.modify_password_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ModifyPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ModifyPasswordFragmentBinding>inflateInternal(inflater, R.layout.modify_password_fragment, null, false, component);
  }

  public static ModifyPasswordFragmentBinding bind(@NonNull View view) {
    // Uses the default component, then the layout id decides which binding wraps view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ModifyPasswordFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only if view's tree was inflated from modify_password_fragment.
    return (ModifyPasswordFragmentBinding)bind(component, view, R.layout.modify_password_fragment);
  }
}
