/*
 * Gives typed access to the dlg_store_incomplete_order layout: title and message texts, yes and no
 * buttons, a ShapeableImageView and two divider views. An instance comes from a static inflate
 * overload or from bind on a view already inflated from the layout. The short overloads pass
 * DataBindingUtil's default component on to the deprecated variants that take it as Object. A
 * concrete subclass passes the views in to the protected constructor, which stores each in a final
 * field.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.mirodex.store.ntxcalendar.R;

/**
 * The two divider fields are typed as plain View, so only View methods such as visibility or
 * background are available on them without a cast.
 */
public abstract class DlgStoreIncompleteOrderBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final ShapeableImageView img;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDividerHorizontal;

  @NonNull
  public final View viewDividerVertical;

  /**
   * A subclass must pass the views in field order: btnNo, btnYes, img, tvMessage, tvTitle,
   * viewDividerHorizontal, viewDividerVertical.
   */
  protected DlgStoreIncompleteOrderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnNo, Button btnYes, ShapeableImageView img, TextView tvMessage,
      TextView tvTitle, View viewDividerHorizontal, View viewDividerVertical) {
    // The local field count tells the base binding how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.img = img;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
    this.viewDividerHorizontal = viewDividerHorizontal;
    this.viewDividerVertical = viewDividerVertical;
  }

  @NonNull
  public static DlgStoreIncompleteOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null, and the four-argument overload accepts it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgStoreIncompleteOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflated view is not added to root, which only lends layout
    // parameters.
    return ViewDataBinding.<DlgStoreIncompleteOrderBinding>inflateInternal(inflater, R.layout.dlg_store_incomplete_order, root, attachToRoot, component);
  }

  @NonNull
  public static DlgStoreIncompleteOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root view has no parent layout parameters until it is put in a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static DlgStoreIncompleteOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Root is fixed to null and attachToRoot to false, the same as the one-argument overload.
    return ViewDataBinding.<DlgStoreIncompleteOrderBinding>inflateInternal(inflater, R.layout.dlg_store_incomplete_order, null, false, component);
  }

  public static DlgStoreIncompleteOrderBinding bind(@NonNull View view) {
    // For a view that was already inflated from dlg_store_incomplete_order.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static DlgStoreIncompleteOrderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view belonging to dlg_store_incomplete_order; another layout's view
    // gives a different binding type.
    return (DlgStoreIncompleteOrderBinding)bind(component, view, R.layout.dlg_store_incomplete_order);
  }
}
