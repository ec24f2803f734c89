/*
 * Typed access to the views of the membership_fragment layout: the inflate overloads build that
 * layout, and bind(View) wraps a view tree that already holds it. Each returns an instance whose
 * tvTitle and wv fields point at the layout's text view and web view. Overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent() and forward to the overloads
 * that take one, which hand the layout id to ViewDataBinding. A concrete subclass supplies the
 * view references through the protected constructor.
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

public abstract class MembershipFragmentBinding extends ViewDataBinding {
  /**
   * Text view from the layout. It is fixed by the constructor and never reassigned.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Web view from the layout, held for the lifetime of this binding.
   */
  @NonNull
  public final WebView wv;

  /**
   * Subclasses pass views taken from _root's tree. _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected MembershipFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTitle, WebView wv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTitle = tvTitle;
    this.wv = wv;
  }

  @NonNull
  public static MembershipFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, a non-null root with attachToRoot false only supplies layout params
    // and does not receive the inflated views.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.membership_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MembershipFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MembershipFragmentBinding>inflateInternal(inflater, R.layout.membership_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MembershipFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.membership_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MembershipFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MembershipFragmentBinding>inflateInternal(inflater, R.layout.membership_fragment, null, false, component);
  }

  /**
   * The cast below assumes view holds membership_fragment, because that layout id is what bind is
   * given.
   */
  public static MembershipFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MembershipFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (MembershipFragmentBinding)bind(component, view, R.layout.membership_fragment);
  }
}
