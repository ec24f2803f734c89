/*
 * Holds typed references to the six views of the account_info_fragment layout, and offers static
 * entry points that either inflate that layout or attach to a view that is already inflated. Every
 * entry point ends in ViewDataBinding.inflateInternal or bind with the fixed layout id, so the
 * data binding runtime picks the concrete object that is returned. The overloads without a
 * component argument only pass DataBindingUtil's default component to the deprecated overloads
 * that take one.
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

import com.mirodex.store.ntxcalendar.R;

public abstract class AccountInfoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDeviceOta;

  @NonNull
  public final LinearLayout llhModifyPassword;

  @NonNull
  public final LinearLayout llhUsername;

  @NonNull
  public final TextView tvDeleteAccount;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvUsername;

  /**
   * The subclass passes in the views it found in the inflated hierarchy. The fields are final, so
   * each is assigned once here and stays fixed for the life of the binding.
   */
  protected AccountInfoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDeviceOta, LinearLayout llhModifyPassword, LinearLayout llhUsername,
      TextView tvDeleteAccount, TextView tvEmail, TextView tvUsername) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeviceOta = ivDeviceOta;
    this.llhModifyPassword = llhModifyPassword;
    this.llhUsername = llhUsername;
    this.tvDeleteAccount = tvDeleteAccount;
    this.tvEmail = tvEmail;
    this.tvUsername = tvUsername;
  }

  @NonNull
  public static AccountInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AccountInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This follows LayoutInflater rules: with attachToRoot true the new hierarchy is added to
    // root, and with false root only supplies layout parameters.
    return ViewDataBinding.<AccountInfoFragmentBinding>inflateInternal(inflater, R.layout.account_info_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AccountInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AccountInfoFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is detached and has no
    // parent layout parameters until the caller adds it somewhere.
    return ViewDataBinding.<AccountInfoFragmentBinding>inflateInternal(inflater, R.layout.account_info_fragment, null, false, component);
  }

  public static AccountInfoFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountInfoFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is fixed, so the view must come from account_info_fragment for the cast to
    // this type to hold.
    return (AccountInfoFragmentBinding)bind(component, view, R.layout.account_info_fragment);
  }
}
