/*
 * Holds direct references to the views of the calender_foresee_fragment layout and to the
 * CalenderForeseeViewModel bound to it, and offers static factories that inflate that layout or
 * attach to a view already inflated from it. Every overload without a component passes the default
 * binding component on to the overload that takes one. That overload hands the layout id to the
 * ViewDataBinding base class, which creates the concrete subclass, and that subclass must
 * implement setViewModel.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.ui.user.CalenderForeseeViewModel;

public abstract class CalenderForeseeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivImgCustom;

  @NonNull
  public final ImageView ivImgMonth;

  @NonNull
  public final ImageView ivImgYear;

  @NonNull
  public final LinearLayout llvCustomArea;

  @NonNull
  public final LinearLayout llvDayArea;

  @NonNull
  public final LinearLayout llvMonthArea;

  @NonNull
  public final LinearLayout llvYearArea;

  @NonNull
  public final RecyclerView rcvlistDay;

  @NonNull
  public final RecyclerView rcvlistType;

  @NonNull
  public final TextView tvMemo;

  @NonNull
  public final TextView tvMonth;

  @NonNull
  public final TextView tvPname;

  @Bindable
  protected CalenderForeseeViewModel mViewModel;

  /**
   * Each view arrives already resolved from the layout and is stored once in a final field;
   * _localFieldCount tells the base class how many observed values the subclass tracks.
   */
  protected CalenderForeseeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivImgCustom, ImageView ivImgMonth, ImageView ivImgYear, LinearLayout llvCustomArea,
      LinearLayout llvDayArea, LinearLayout llvMonthArea, LinearLayout llvYearArea,
      RecyclerView rcvlistDay, RecyclerView rcvlistType, TextView tvMemo, TextView tvMonth,
      TextView tvPname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivImgCustom = ivImgCustom;
    this.ivImgMonth = ivImgMonth;
    this.ivImgYear = ivImgYear;
    this.llvCustomArea = llvCustomArea;
    this.llvDayArea = llvDayArea;
    this.llvMonthArea = llvMonthArea;
    this.llvYearArea = llvYearArea;
    this.rcvlistDay = rcvlistDay;
    this.rcvlistType = rcvlistType;
    this.tvMemo = tvMemo;
    this.tvMonth = tvMonth;
    this.tvPname = tvPname;
  }

  public abstract void setViewModel(@Nullable CalenderForeseeViewModel viewModel);

  @Nullable
  public CalenderForeseeViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The default component is used; with attachToParent true the root is added to parent, otherwise
   * parent only supplies layout parameters.
   */
  @NonNull
  public static CalenderForeseeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalenderForeseeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CalenderForeseeFragmentBinding>inflateInternal(inflater, R.layout.calender_foresee_fragment, parent, attachToParent, component);
  }

  /**
   * With no parent the root view is not attached and gets no layout parameters from a parent.
   */
  @NonNull
  public static CalenderForeseeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalenderForeseeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CalenderForeseeFragmentBinding>inflateInternal(inflater, R.layout.calender_foresee_fragment, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from calender_foresee_fragment instead of inflating a
   * new one.
   */
  public static CalenderForeseeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalenderForeseeFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CalenderForeseeFragmentBinding)bind(component, view, R.layout.calender_foresee_fragment);
  }
}
