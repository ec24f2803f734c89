/*
 * Gives typed access to the dlg_custom_text layout: a cancel button, an ok button and a
 * TextInputEditText. An instance comes from inflating the layout with a static inflate overload or
 * from bind on a view already inflated from it. The overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated variants that take it as
 * Object. The views are handed to the protected constructor by a concrete subclass and stay fixed
 * in final fields.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.mirodex.store.ntxcalendar.R;

/**
 * The input field is the only editable view here; reading its text is left to the caller.
 */
public abstract class DlgCustomTextBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextInputEditText tietUserText;

  /**
   * The views are passed in field order, btnCancel, btnOk, tietUserText, and a subclass must match
   * it.
   */
  protected DlgCustomTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, Button btnOk, TextInputEditText tietUserText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tietUserText = tietUserText;
  }

  @NonNull
  public static DlgCustomTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes a possibly null default component on; the four-argument overload accepts null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgCustomTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false the new view is not added to root, which then only supplies layout
    // parameters.
    return ViewDataBinding.<DlgCustomTextBinding>inflateInternal(inflater, R.layout.dlg_custom_text, root, attachToRoot, component);
  }

  @NonNull
  public static DlgCustomTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view has no parent layout parameters until placed in
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgCustomTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument inflate with a null root and attachToRoot false.
    return ViewDataBinding.<DlgCustomTextBinding>inflateInternal(inflater, R.layout.dlg_custom_text, null, false, component);
  }

  public static DlgCustomTextBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from dlg_custom_text.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DlgCustomTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from this layout id; a view from another layout gives a
    // different binding type.
    return (DlgCustomTextBinding)bind(component, view, R.layout.dlg_custom_text);
  }
}
