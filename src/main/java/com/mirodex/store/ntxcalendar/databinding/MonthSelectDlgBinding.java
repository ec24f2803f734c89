/*
 * Typed access to the month_select_dlg layout, exposing an add-to-cart button, a close image
 * button, a month list and a price text view. The inflate overloads create the layout and bind
 * wraps existing views. Overloads without a component substitute
 * DataBindingUtil.getDefaultComponent(), and all of them reach ViewDataBinding with
 * R.layout.month_select_dlg. A subclass provides the four views through the protected constructor,
 * in the order its parameters are listed.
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

public abstract class MonthSelectDlgBinding extends ViewDataBinding {
  /**
   * Add-to-cart button, with no click handling set in this class.
   */
  @NonNull
  public final MaterialButton btnAdd2cart;

  /**
   * Close button; whoever builds the screen wires what it does.
   */
  @NonNull
  public final ImageButton ibClose;

  /**
   * List of months. It has no adapter or layout manager until the caller gives it one, as with any
   * RecyclerView.
   */
  @NonNull
  public final RecyclerView rcvlistMonth;

  /**
   * Price text, updated by callers since nothing here binds it.
   */
  @NonNull
  public final TextView tvPrice;

  /**
   * Order is button, close, list, price; a subclass has to pass its looked-up views in exactly
   * this order.
   */
  protected MonthSelectDlgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAdd2cart, ImageButton ibClose, RecyclerView rcvlistMonth,
      TextView tvPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd2cart = btnAdd2cart;
    this.ibClose = ibClose;
    this.rcvlistMonth = rcvlistMonth;
    this.tvPrice = tvPrice;
  }

  @NonNull
  public static MonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component taken at call time.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.month_select_dlg, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MonthSelectDlgBinding>inflateInternal(inflater, R.layout.month_select_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static MonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so placing the root is the caller's job.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.month_select_dlg, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MonthSelectDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MonthSelectDlgBinding>inflateInternal(inflater, R.layout.month_select_dlg, null, false, component);
  }

  public static MonthSelectDlgBinding bind(@NonNull View view) {
    // Default component, then the layout id selects the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MonthSelectDlgBinding bind(@NonNull View view, @Nullable Object component) {
    // Succeeds only for views whose tree came from month_select_dlg.
    return (MonthSelectDlgBinding)bind(component, view, R.layout.month_select_dlg);
  }
}
