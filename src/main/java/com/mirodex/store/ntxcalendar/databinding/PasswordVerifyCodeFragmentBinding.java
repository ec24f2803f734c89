/*
 * Holds typed references to the btnResend and btnVerify buttons and the tvVerifyCode input field
 * of password_verify_code_fragment. Static factories inflate that layout or attach to a view
 * already inflated from it. Every inflate path ends in inflateInternal with
 * R.layout.password_verify_code_fragment, and every bind path ends in the base bind with the same
 * id. Overloads that omit the component use DataBindingUtil's default.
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

public abstract class PasswordVerifyCodeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnResend;

  @NonNull
  public final MaterialButton btnVerify;

  @NonNull
  public final TextInputEditText tvVerifyCode;

  /**
   * The two MaterialButton parameters share a type, so a subclass that swaps btnResend and
   * btnVerify compiles yet wires the wrong buttons.
   */
  protected PasswordVerifyCodeFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnResend, MaterialButton btnVerify,
      TextInputEditText tvVerifyCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnResend = btnResend;
    this.btnVerify = btnVerify;
    this.tvVerifyCode = tvVerifyCode;
  }

  @NonNull
  public static PasswordVerifyCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PasswordVerifyCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PasswordVerifyCodeFragmentBinding>inflateInternal(inflater, R.layout.password_verify_code_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PasswordVerifyCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachment off, leaving the caller to place getRoot() into a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PasswordVerifyCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PasswordVerifyCodeFragmentBinding>inflateInternal(inflater, R.layout.password_verify_code_fragment, null, false, component);
  }

  public static PasswordVerifyCodeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PasswordVerifyCodeFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding already stored on view when present; the cast assumes view is the root
    // of this layout.
    return (PasswordVerifyCodeFragmentBinding)bind(component, view, R.layout.password_verify_code_fragment);
  }
}
