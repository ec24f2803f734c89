/*
 * Gives typed access to the send button and email field of the forgot_password_fragment layout. An
 * instance is created by inflating that layout or by binding a view inflated from it. Short
 * overloads add the default binding component and forward to longer ones. Every path ends at
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the forgot_password_fragment id. A
 * concrete subclass maps the inflated views onto the two fields through the protected constructor,
 * in the order button then email field.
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

/**
 * Abstract. Only a subclass that has found both views can create it, and callers obtain it through
 * inflate or bind.
 */
public abstract class ForgotPasswordFragmentBinding extends ViewDataBinding {
  /**
   * Non-null and final. It is set once from the constructor argument.
   */
  @NonNull
  public final MaterialButton btnSend;

  /**
   * The email input. Read its text through this reference rather than by looking the view up
   * again.
   */
  @NonNull
  public final TextInputEditText tvEmail;

  /**
   * Parameter order matters. A subclass must pass the button first and the text field second, or
   * the casts it performs will not match.
   */
  protected ForgotPasswordFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnSend, TextInputEditText tvEmail) {
    // The super call must come before the fields are stored. It registers the component, the root
    // and zero or more observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSend = btnSend;
    this.tvEmail = tvEmail;
  }

  @NonNull
  public static ForgotPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and delegates, so this and the four-argument form behave the
    // same.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ForgotPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root. Otherwise root only provides
    // layout parameters.
    return ViewDataBinding.<ForgotPasswordFragmentBinding>inflateInternal(inflater, R.layout.forgot_password_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ForgotPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ForgotPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached root view.
    return ViewDataBinding.<ForgotPasswordFragmentBinding>inflateInternal(inflater, R.layout.forgot_password_fragment, null, false, component);
  }

  public static ForgotPasswordFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ForgotPasswordFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of forgot_password_fragment, the id passed here.
    return (ForgotPasswordFragmentBinding)bind(component, view, R.layout.forgot_password_fragment);
  }
}
