/*
 * Gives typed access to the dlg_message layout: a title and a message TextView plus yes and no
 * buttons. An instance comes from one of the static inflate overloads or from bind on a view
 * already inflated from the layout. Overloads without a component pass DataBindingUtil's default
 * component to the deprecated variants that take it as Object. A concrete subclass supplies the
 * views to the protected constructor, which keeps each in a final field.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

/**
 * All four views are fixed for the binding's lifetime; setting texts and click handlers is up to
 * the caller.
 */
public abstract class DlgMessageBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * The order is btnNo, btnYes, tvMessage, tvTitle, which a subclass has to follow when passing
   * views.
   */
  protected DlgMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNo, Button btnYes, TextView tvMessage, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static DlgMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null default component is passed through, since the four-argument overload is Nullable
    // there.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false the new view is not added to root; root then only supplies layout
    // parameters.
    return ViewDataBinding.<DlgMessageBinding>inflateInternal(inflater, R.layout.dlg_message, root, attachToRoot, component);
  }

  @NonNull
  public static DlgMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root view without parent layout parameters until
    // attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to calling the three-argument inflate with root null and attachToRoot false.
    return ViewDataBinding.<DlgMessageBinding>inflateInternal(inflater, R.layout.dlg_message, null, false, component);
  }

  public static DlgMessageBinding bind(@NonNull View view) {
    // Wraps a view already inflated from dlg_message.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DlgMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view comes from dlg_message.
    return (DlgMessageBinding)bind(component, view, R.layout.dlg_message);
  }
}
