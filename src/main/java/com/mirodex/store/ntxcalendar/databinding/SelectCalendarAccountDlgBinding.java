/*
 * Gives typed access to the close button and the account list of the select_calendar_account_dlg
 * layout. Callers get an instance by inflating the layout through one of the inflate overloads or
 * by wrapping an existing view with bind. The short overloads supply DataBindingUtil's default
 * component and hand off to the deprecated overloads that take an explicit component.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

public abstract class SelectCalendarAccountDlgBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ListView listAccount;

  /**
   * Stores the close button and list view handed over by the concrete binding. Both fields are
   * final and marked non-null, so they stay fixed for the binding's whole life.
   */
  protected SelectCalendarAccountDlgBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton ibClose, ListView listAccount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibClose = ibClose;
    this.listAccount = listAccount;
  }

  @NonNull
  public static SelectCalendarAccountDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectCalendarAccountDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SelectCalendarAccountDlgBinding>inflateInternal(inflater, R.layout.select_calendar_account_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static SelectCalendarAccountDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectCalendarAccountDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectCalendarAccountDlgBinding>inflateInternal(inflater, R.layout.select_calendar_account_dlg, null, false, component);
  }

  /**
   * Wraps a view that already holds this dialog's layout rather than inflating a new one, using
   * the default component.
   */
  public static SelectCalendarAccountDlgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectCalendarAccountDlgBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, keyed by the dialog's layout id, so the
    // result is cast to this type.
    return (SelectCalendarAccountDlgBinding)bind(component, view, R.layout.select_calendar_account_dlg);
  }
}
