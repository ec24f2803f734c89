/*
 * Typed access to the my_calendar_fragment layout, exposing a calendar list, a search view and a
 * text view labelled by its name as a total count. The inflate overloads create the layout, and
 * bind wraps views that already hold it. Overloads without a component substitute
 * DataBindingUtil.getDefaultComponent() before forwarding, and every route ends in ViewDataBinding
 * with R.layout.my_calendar_fragment. A subclass supplies the three views through the protected
 * constructor, in parameter order.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.R;

public abstract class MyCalendarFragmentBinding extends ViewDataBinding {
  /**
   * List of calendars. Adapter and layout manager come from the caller, as RecyclerView requires.
   */
  @NonNull
  public final RecyclerView rcvlistCalendars;

  /**
   * Search field; listeners for its queries are attached outside this class.
   */
  @NonNull
  public final SearchView svFind;

  /**
   * Text view for the calendar total. Callers fill it in, since nothing here binds it.
   */
  @NonNull
  public final TextView tvCountTotoalCalendar;

  /**
   * Views are passed as list, search, text; a subclass must keep this order when it unpacks its
   * views.
   */
  protected MyCalendarFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rcvlistCalendars, SearchView svFind, TextView tvCountTotoalCalendar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcvlistCalendars = rcvlistCalendars;
    this.svFind = svFind;
    this.tvCountTotoalCalendar = tvCountTotoalCalendar;
  }

  @NonNull
  public static MyCalendarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds when the call is made.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.my_calendar_fragment, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MyCalendarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyCalendarFragmentBinding>inflateInternal(inflater, R.layout.my_calendar_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static MyCalendarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller attaches the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.my_calendar_fragment, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MyCalendarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MyCalendarFragmentBinding>inflateInternal(inflater, R.layout.my_calendar_fragment, null, false, component);
  }

  public static MyCalendarFragmentBinding bind(@NonNull View view) {
    // The default component fills the missing argument.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MyCalendarFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view's tree was inflated from my_calendar_fragment.
    return (MyCalendarFragmentBinding)bind(component, view, R.layout.my_calendar_fragment);
  }
}
