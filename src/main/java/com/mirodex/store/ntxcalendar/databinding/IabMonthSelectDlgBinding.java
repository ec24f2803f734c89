/*
 * Gives typed access to the four views of the iab_month_select_dlg layout: a buy button, a close
 * image button, a month list and a price text. An instance comes from inflating that layout or
 * from binding a view already inflated from it. Each short overload supplies the default binding
 * component and forwards to a longer one. Every path ends at ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the iab_month_select_dlg id. The subclass fills the fields through the
 * protected constructor in a fixed order.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract. Instances come only from inflate or bind, which yield the concrete subclass.
 */
public abstract class IabMonthSelectDlgBinding extends ViewDataBinding {
  /**
   * All four view fields are final and non-null, assigned once in the constructor.
   */
  @NonNull
  public final MaterialButton btnBuy;

  /**
   * An ImageButton rather than a MaterialButton, so it exposes the ImageButton API.
   */
  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final RecyclerView rcvlistMonth;

  @NonNull
  public final TextView tvPrice;

  /**
   * Order is btnBuy, ibClose, rcvlistMonth, tvPrice. The subclass must cast its bindings array in
   * the same sequence.
   */
  protected IabMonthSelectDlgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnBuy, ImageButton ibClose, RecyclerView rcvlistMonth, TextView tvPrice) {
    // The base class is set up with the component, root and observed-field count before the views
    // are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBuy = btnBuy;
    this.ibClose = ibClose;
    this.rcvlistMonth = rcvlistMonth;
    this.tvPrice = tvPrice;
  }

  @NonNull
  public static IabMonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and reuses the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static IabMonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters and the view is not added
    // to it.
    return ViewDataBinding.<IabMonthSelectDlgBinding>inflateInternal(inflater, R.layout.iab_month_select_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static IabMonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static IabMonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false returns a detached root, for example before a caller places it in a
    // dialog.
    return ViewDataBinding.<IabMonthSelectDlgBinding>inflateInternal(inflater, R.layout.iab_month_select_dlg, null, false, component);
  }

  public static IabMonthSelectDlgBinding bind(@NonNull View view) {
    // Binds an existing view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static IabMonthSelectDlgBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of iab_month_select_dlg, the layout id passed here.
    return (IabMonthSelectDlgBinding)bind(component, view, R.layout.iab_month_select_dlg);
  }
}
