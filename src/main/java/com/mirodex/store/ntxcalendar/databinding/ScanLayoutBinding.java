/*
 * Holds typed references to the three text views of the scan_layout layout (tvMac, tvName and
 * tvState) and offers static factories that either inflate that layout or attach to a view already
 * inflated from it. Each short inflate or bind overload fills in DataBindingUtil's default
 * component and then delegates to its deprecated twin. That twin does the work through
 * ViewDataBinding using R.layout.scan_layout.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public abstract class ScanLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvState;

  /**
   * Receives the views already looked up from the layout. This class declares no bindable
   * variable, so callers set text on these fields directly.
   */
  protected ScanLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvMac, TextView tvName, TextView tvState) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMac = tvMac;
    this.tvName = tvName;
    this.tvState = tvState;
  }

  @NonNull
  public static ScanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ScanLayoutBinding>inflateInternal(inflater, R.layout.scan_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ScanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ScanLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root view is detached and gets
    // no layout params from a parent. The caller must add it to a container.
    return ViewDataBinding.<ScanLayoutBinding>inflateInternal(inflater, R.layout.scan_layout, null, false, component);
  }

  public static ScanLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScanLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (ScanLayoutBinding)bind(component, view, R.layout.scan_layout);
  }
}
