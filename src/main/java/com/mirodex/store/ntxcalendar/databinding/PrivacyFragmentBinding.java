/*
 * Exposes the tvTitle TextView and wv WebView of privacy_fragment as typed fields. Static
 * factories inflate that layout or attach to an already inflated view. All inflate overloads reach
 * inflateInternal with R.layout.privacy_fragment, and all bind overloads reach the base bind with
 * the same id. DataBindingUtil's default component is substituted where none is passed.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public abstract class PrivacyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wv;

  /**
   * Only subclasses call this, passing views already found in _root.
   */
  protected PrivacyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle, WebView wv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.wv = wv;
  }

  @NonNull
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so the deprecated four-argument form does the actual
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PrivacyFragmentBinding>inflateInternal(inflater, R.layout.privacy_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PrivacyFragmentBinding>inflateInternal(inflater, R.layout.privacy_fragment, null, false, component);
  }

  public static PrivacyFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivacyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns any binding already attached to view, otherwise creates one for privacy_fragment.
    return (PrivacyFragmentBinding)bind(component, view, R.layout.privacy_fragment);
  }
}
