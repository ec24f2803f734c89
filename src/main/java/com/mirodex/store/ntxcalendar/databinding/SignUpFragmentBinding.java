/*
 * Describes the sign-up screen bound from sign_up_fragment: the sign-up button, the email,
 * username, password and confirmation inputs, the error and login-link text views, and a
 * SignUpViewModel slot. The concrete subclass fills the view fields from the inflated tree and
 * implements setViewModel. getViewModel only reads back mViewModel, so it returns whatever the
 * last setViewModel stored, or null before any call. The static inflate and bind overloads pick
 * DataBindingUtil's default component unless one is passed, then build or wrap the layout through
 * ViewDataBinding.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.ui.login.SignUpViewModel;

public abstract class SignUpFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSignup;

  @NonNull
  public final TextView tvAccountLogin;

  @NonNull
  public final TextInputEditText tvConfirmPassword;

  @NonNull
  public final TextInputEditText tvEmail;

  @NonNull
  public final TextView tvErr;

  @NonNull
  public final TextView tvHaveAnAccount;

  @NonNull
  public final TextInputEditText tvPassword;

  @NonNull
  public final TextInputEditText tvUsername;

  @Bindable
  protected SignUpViewModel mViewModel;

  /**
   * Takes the eight views in alphabetical order of their field names, not in the order the layout
   * maps them. A subclass must therefore pass each cast view in this parameter position.
   */
  protected SignUpFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnSignup, TextView tvAccountLogin, TextInputEditText tvConfirmPassword,
      TextInputEditText tvEmail, TextView tvErr, TextView tvHaveAnAccount,
      TextInputEditText tvPassword, TextInputEditText tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSignup = btnSignup;
    this.tvAccountLogin = tvAccountLogin;
    this.tvConfirmPassword = tvConfirmPassword;
    this.tvEmail = tvEmail;
    this.tvErr = tvErr;
    this.tvHaveAnAccount = tvHaveAnAccount;
    this.tvPassword = tvPassword;
    this.tvUsername = tvUsername;
  }

  /**
   * Implemented by the subclass. Callers set the view model either through this method or through
   * setVariable with its id.
   */
  public abstract void setViewModel(@Nullable SignUpViewModel viewModel);

  @Nullable
  public SignUpViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static SignUpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SignUpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SignUpFragmentBinding>inflateInternal(inflater, R.layout.sign_up_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SignUpFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SignUpFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the fragment's root comes back detached and must be returned
    // or attached by the caller.
    return ViewDataBinding.<SignUpFragmentBinding>inflateInternal(inflater, R.layout.sign_up_fragment, null, false, component);
  }

  public static SignUpFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SignUpFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (SignUpFragmentBinding)bind(component, view, R.layout.sign_up_fragment);
  }
}
