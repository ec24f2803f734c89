/*
 * Gives typed access to the edit button, the calendar list and the title text of
 * calendar_by_ctype_fragment. The static inflate and bind overloads all pass
 * R.layout.calendar_by_ctype_fragment to the data binding runtime, and the overloads without a
 * component argument fill in DataBindingUtil's default component before delegating to the
 * deprecated overloads that take one.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mirodex.store.ntxcalendar.R;

public abstract class CalendarByCtypeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabEdit;

  @NonNull
  public final RecyclerView rcvlistCalendars;

  @NonNull
  public final TextView tvCtypeTitle;

  /**
   * The views are assigned by position. A subclass must pass the FloatingActionButton, the
   * RecyclerView and the TextView in exactly this order.
   */
  protected CalendarByCtypeFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fabEdit, RecyclerView rcvlistCalendars,
      TextView tvCtypeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabEdit = fabEdit;
    this.rcvlistCalendars = rcvlistCalendars;
    this.tvCtypeTitle = tvCtypeTitle;
  }

  @NonNull
  public static CalendarByCtypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CalendarByCtypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: root receives the hierarchy only when attachToRoot is true,
    // and otherwise it only supplies layout parameters.
    return ViewDataBinding.<CalendarByCtypeFragmentBinding>inflateInternal(inflater, R.layout.calendar_by_ctype_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CalendarByCtypeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CalendarByCtypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller decides where the returned root
    // goes.
    return ViewDataBinding.<CalendarByCtypeFragmentBinding>inflateInternal(inflater, R.layout.calendar_by_ctype_fragment, null, false, component);
  }

  public static CalendarByCtypeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalendarByCtypeFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view is assumed to come from calendar_by_ctype_fragment, because the runtime is always
    // asked for that layout.
    return (CalendarByCtypeFragmentBinding)bind(component, view, R.layout.calendar_by_ctype_fragment);
  }
}
