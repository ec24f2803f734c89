/*
 * Gives typed access to the battery and user images, the RecyclerView and two text views of
 * user_dev_images_fragment, and provides factories that inflate the layout or bind an existing
 * view with an optional binding component.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract, so instances come only from inflate or bind, which pick the class that belongs to this
 * layout id.
 */
public abstract class UserDevImagesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivUser;

  @NonNull
  public final RecyclerView rcvlistDevImgs;

  @NonNull
  public final TextView tvDeviceState;

  @NonNull
  public final TextView tvLoginInfo;

  /**
   * Each view is stored once in a final field, so a fragment can keep the binding and read its
   * views without searching again.
   */
  protected UserDevImagesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBattery, ImageView ivUser, RecyclerView rcvlistDevImgs, TextView tvDeviceState,
      TextView tvLoginInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBattery = ivBattery;
    this.ivUser = ivUser;
    this.rcvlistDevImgs = rcvlistDevImgs;
    this.tvDeviceState = tvDeviceState;
    this.tvLoginInfo = tvLoginInfo;
  }

  @NonNull
  public static UserDevImagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserDevImagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The attachToRoot flag decides whether the tree is added to root, and a non-null root also
    // supplies layout parameters.
    return ViewDataBinding.<UserDevImagesFragmentBinding>inflateInternal(inflater, R.layout.user_dev_images_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static UserDevImagesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload has no parent, so the result is neither attached nor given layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserDevImagesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UserDevImagesFragmentBinding>inflateInternal(inflater, R.layout.user_dev_images_fragment, null, false, component);
  }

  public static UserDevImagesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserDevImagesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // view has to be the root of a user_dev_images_fragment inflation, or the cast fails.
    return (UserDevImagesFragmentBinding)bind(component, view, R.layout.user_dev_images_fragment);
  }
}
