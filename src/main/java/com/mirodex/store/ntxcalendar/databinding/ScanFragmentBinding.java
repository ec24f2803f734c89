/*
 * Exposes the views of the scan_fragment layout as public final fields. These are a state image, a
 * title, three LinearLayout containers, a RecyclerView, an info TextView, and two groups of
 * AppCompatTextView headings with step/message pairs. Static inflate overloads build the layout
 * through ViewDataBinding.inflateInternal. The bind overloads wrap an existing inflated view.
 * Overloads without a component pass DataBindingUtil.getDefaultComponent().
 * ScanFragmentBindingImpl supplies the views by casting slots from its mapped array into this
 * constructor's parameter order.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.R;

public abstract class ScanFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgState;

  @NonNull
  public final LinearLayout layoutBondFail;

  @NonNull
  public final LinearLayout llvInfo;

  @NonNull
  public final LinearLayout llvScanList;

  /**
   * The RecyclerView is exposed as-is; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView rcvlistDev;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvScanTitle;

  /**
   * The txtMethod1 group has a heading and three step/message pairs. The txtMethod2 group further
   * down has a heading and four pairs.
   */
  @NonNull
  public final AppCompatTextView txtMethod1;

  @NonNull
  public final AppCompatTextView txtMethod1Step1;

  @NonNull
  public final AppCompatTextView txtMethod1Step1Message;

  @NonNull
  public final AppCompatTextView txtMethod1Step2;

  @NonNull
  public final AppCompatTextView txtMethod1Step2Message;

  @NonNull
  public final AppCompatTextView txtMethod1Step3;

  @NonNull
  public final AppCompatTextView txtMethod1Step3Message;

  @NonNull
  public final AppCompatTextView txtMethod2;

  @NonNull
  public final AppCompatTextView txtMethod2Step1;

  @NonNull
  public final AppCompatTextView txtMethod2Step1Message;

  @NonNull
  public final AppCompatTextView txtMethod2Step2;

  @NonNull
  public final AppCompatTextView txtMethod2Step2Message;

  @NonNull
  public final AppCompatTextView txtMethod2Step3;

  @NonNull
  public final AppCompatTextView txtMethod2Step3Message;

  @NonNull
  public final AppCompatTextView txtMethod2Step4;

  @NonNull
  public final AppCompatTextView txtMethod2Step4Message;

  /**
   * The parameter order is heading, then each step followed by its message, which differs from the
   * slot order in ScanFragmentBindingImpl. For example, txtMethod1Step1Message is the tenth view
   * parameter and receives bindings[12], the slot mapped from txt_method1_step1_message. Adding a
   * view means changing this signature and the Impl's super call together.
   */
  protected ScanFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgState, LinearLayout layoutBondFail, LinearLayout llvInfo,
      LinearLayout llvScanList, RecyclerView rcvlistDev, TextView tvInfo, TextView tvScanTitle,
      AppCompatTextView txtMethod1, AppCompatTextView txtMethod1Step1,
      AppCompatTextView txtMethod1Step1Message, AppCompatTextView txtMethod1Step2,
      AppCompatTextView txtMethod1Step2Message, AppCompatTextView txtMethod1Step3,
      AppCompatTextView txtMethod1Step3Message, AppCompatTextView txtMethod2,
      AppCompatTextView txtMethod2Step1, AppCompatTextView txtMethod2Step1Message,
      AppCompatTextView txtMethod2Step2, AppCompatTextView txtMethod2Step2Message,
      AppCompatTextView txtMethod2Step3, AppCompatTextView txtMethod2Step3Message,
      AppCompatTextView txtMethod2Step4, AppCompatTextView txtMethod2Step4Message) {
    // _localFieldCount is the number of observable fields the superclass tracks;
    // ScanFragmentBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgState = imgState;
    this.layoutBondFail = layoutBondFail;
    this.llvInfo = llvInfo;
    this.llvScanList = llvScanList;
    this.rcvlistDev = rcvlistDev;
    this.tvInfo = tvInfo;
    this.tvScanTitle = tvScanTitle;
    this.txtMethod1 = txtMethod1;
    this.txtMethod1Step1 = txtMethod1Step1;
    this.txtMethod1Step1Message = txtMethod1Step1Message;
    this.txtMethod1Step2 = txtMethod1Step2;
    this.txtMethod1Step2Message = txtMethod1Step2Message;
    this.txtMethod1Step3 = txtMethod1Step3;
    this.txtMethod1Step3Message = txtMethod1Step3Message;
    this.txtMethod2 = txtMethod2;
    this.txtMethod2Step1 = txtMethod2Step1;
    this.txtMethod2Step1Message = txtMethod2Step1Message;
    this.txtMethod2Step2 = txtMethod2Step2;
    this.txtMethod2Step2Message = txtMethod2Step2Message;
    this.txtMethod2Step3 = txtMethod2Step3;
    this.txtMethod2Step3Message = txtMethod2Step3Message;
    this.txtMethod2Step4 = txtMethod2Step4;
    this.txtMethod2Step4Message = txtMethod2Step4Message;
  }

  @NonNull
  public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If attachToRoot is true, the inflated view is added to root; if false, root only lends
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ScanFragmentBinding>inflateInternal(inflater, R.layout.scan_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // This uses the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScanFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root detached, with no container layout parameters.
    return ViewDataBinding.<ScanFragmentBinding>inflateInternal(inflater, R.layout.scan_fragment, null, false, component);
  }

  public static ScanFragmentBinding bind(@NonNull View view) {
    // This returns the binding tied to a view inflated earlier.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScanFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for views inflated from scan_fragment.
    return (ScanFragmentBinding)bind(component, view, R.layout.scan_fragment);
  }
}
