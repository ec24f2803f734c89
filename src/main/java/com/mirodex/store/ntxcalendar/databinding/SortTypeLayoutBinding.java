/*
 * Binds one row of sort_type_layout, exposing the image view ivActive and the text view tvSortType
 * as final fields. The static inflate overloads create the row, optionally under a parent, and
 * bind wraps an existing row view. The short forms pass DataBindingUtil's default component to the
 * deprecated forms, which call ViewDataBinding with R.layout.sort_type_layout.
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

import com.mirodex.store.ntxcalendar.R;

public abstract class SortTypeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivActive;

  @NonNull
  public final TextView tvSortType;

  protected SortTypeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivActive, TextView tvSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivActive = ivActive;
    this.tvSortType = tvSortType;
  }

  @NonNull
  public static SortTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When a list parent is passed as root with attachToRoot false, the row picks up that parent's
    // layout params without being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SortTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SortTypeLayoutBinding>inflateInternal(inflater, R.layout.sort_type_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SortTypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SortTypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SortTypeLayoutBinding>inflateInternal(inflater, R.layout.sort_type_layout, null, false, component);
  }

  public static SortTypeLayoutBinding bind(@NonNull View view) {
    // Wraps a row view that was inflated earlier instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SortTypeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (SortTypeLayoutBinding)bind(component, view, R.layout.sort_type_layout);
  }
}
