/*
 * Gives typed access to the views of the dialog_with_permission_layout layout: title and message
 * texts, two buttons, an icon, a text and two linear layouts. An instance comes either from a
 * static inflate overload or from bind on a view already inflated from that layout. The overloads
 * without a component pass DataBindingUtil's default component on to the deprecated overloads that
 * take it as Object, which carry out the inflation or binding. A concrete subclass locates the
 * views and passes them to the protected constructor, which fixes them in final fields.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

/**
 * Each field holds a view from the layout for the binding's lifetime; the root LinearLayout has no
 * public field here and is reached through the binding's root view.
 */
public abstract class DialogWithPermissionLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final LinearLayout negativeLayout;

  @NonNull
  public final ImageView pIcon;

  @NonNull
  public final LinearLayout pLayout;

  @NonNull
  public final TextView pText;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters are in alphabetical field order, which a subclass must follow when passing views
   * positionally.
   */
  protected DialogWithPermissionLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnCancel, Button btnOk, TextView messageText,
      LinearLayout negativeLayout, ImageView pIcon, LinearLayout pLayout, TextView pText,
      TextView titleText) {
    // The local field count is how many observable fields the binding will track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.messageText = messageText;
    this.negativeLayout = negativeLayout;
    this.pIcon = pIcon;
    this.pLayout = pLayout;
    this.pText = pText;
    this.titleText = titleText;
  }

  @NonNull
  public static DialogWithPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null default component is allowed, since the next overload marks the component Nullable.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogWithPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the new view stays
    // detached from it.
    return ViewDataBinding.<DialogWithPermissionLayoutBinding>inflateInternal(inflater, R.layout.dialog_with_permission_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWithPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the dialog's root view carries no parent layout parameters until it
    // is placed in a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DialogWithPermissionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the three-argument inflate with a null root and attachToRoot false.
    return ViewDataBinding.<DialogWithPermissionLayoutBinding>inflateInternal(inflater, R.layout.dialog_with_permission_layout, null, false, component);
  }

  public static DialogWithPermissionLayoutBinding bind(@NonNull View view) {
    // For a view that some other code already inflated from dialog_with_permission_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DialogWithPermissionLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view belonging to this layout id; a view from another layout does not
    // yield this binding type.
    return (DialogWithPermissionLayoutBinding)bind(component, view, R.layout.dialog_with_permission_layout);
  }
}
