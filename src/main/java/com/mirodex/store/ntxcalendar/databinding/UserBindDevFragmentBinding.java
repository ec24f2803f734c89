/*
 * Holds references to the button and linear layout of user_bind_dev_fragment, with static
 * factories that inflate that layout or bind to an already inflated view, using the default
 * binding component when none is passed.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

public abstract class UserBindDevFragmentBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnBindDevice;

  @NonNull
  public final LinearLayout llvBindDevice;

  /**
   * A subclass calls this after it has found the views in the inflated tree; _localFieldCount
   * tells the base class how many observable fields it must track.
   */
  protected UserBindDevFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnBindDevice, LinearLayout llvBindDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBindDevice = btnBindDevice;
    this.llvBindDevice = llvBindDevice;
  }

  @NonNull
  public static UserBindDevFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever DataBindingUtil.setDefaultComponent last stored, and it
    // may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserBindDevFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree is added to root; with a non-null root and false, root
    // only supplies layout parameters.
    return ViewDataBinding.<UserBindDevFragmentBinding>inflateInternal(inflater, R.layout.user_bind_dev_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static UserBindDevFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserBindDevFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent here, so the root view has no layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<UserBindDevFragmentBinding>inflateInternal(inflater, R.layout.user_bind_dev_fragment, null, false, component);
  }

  public static UserBindDevFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserBindDevFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view is the root of a user_bind_dev_fragment inflation.
    return (UserBindDevFragmentBinding)bind(component, view, R.layout.user_bind_dev_fragment);
  }
}
