/*
 * Exposes the eight child views of user_dev_image_layout (an action button, two images, two linear
 * layouts and three text views) as final fields, and offers the same inflate and bind factories as
 * the other bindings here. UserDevImageLayoutBindingImpl is the concrete subclass that finds these
 * views and passes them in.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public abstract class UserDevImageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton imgbtnActions;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivNum;

  @NonNull
  public final LinearLayout llvHintPlay;

  @NonNull
  public final LinearLayout llvInfo;

  @NonNull
  public final TextView tvHintPlay;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvProgress;

  /**
   * Arguments must arrive in this exact order, because UserDevImageLayoutBindingImpl passes
   * entries of its bindings array by position and a swapped pair of same-typed views would compile
   * but point at the wrong widgets.
   */
  protected UserDevImageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton imgbtnActions, ImageView ivImg, ImageView ivNum, LinearLayout llvHintPlay,
      LinearLayout llvInfo, TextView tvHintPlay, TextView tvInfo, TextView tvProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgbtnActions = imgbtnActions;
    this.ivImg = ivImg;
    this.ivNum = ivNum;
    this.llvHintPlay = llvHintPlay;
    this.llvInfo = llvInfo;
    this.tvHintPlay = tvHintPlay;
    this.tvInfo = tvInfo;
    this.tvProgress = tvProgress;
  }

  @NonNull
  public static UserDevImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with the process-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserDevImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned object is the subclass built for this layout id, so callers only see the
    // abstract type.
    return ViewDataBinding.<UserDevImageLayoutBinding>inflateInternal(inflater, R.layout.user_dev_image_layout, root, attachToRoot, component);
  }

  @NonNull
  public static UserDevImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserDevImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving it to the caller to add the root
    // view.
    return ViewDataBinding.<UserDevImageLayoutBinding>inflateInternal(inflater, R.layout.user_dev_image_layout, null, false, component);
  }

  public static UserDevImageLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserDevImageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Fails on the cast if view did not come from user_dev_image_layout.
    return (UserDevImageLayoutBinding)bind(component, view, R.layout.user_dev_image_layout);
  }
}
