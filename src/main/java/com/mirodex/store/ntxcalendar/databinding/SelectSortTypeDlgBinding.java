/*
 * Exposes the close button and the sort-type list of the select_sort_type_dlg layout as typed,
 * final fields. Instances come either from the inflate overloads, which build a new view tree, or
 * from bind, which wraps a tree that already exists. Every convenience overload forwards to a
 * deprecated sibling, passing DataBindingUtil's default component.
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

public abstract class SelectSortTypeDlgBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final ListView listSortType;

  /**
   * Both views are supplied by the subclass that maps the layout, and they are never reassigned
   * afterwards.
   */
  protected SelectSortTypeDlgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton ibClose, ListView listSortType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ibClose = ibClose;
    this.listSortType = listSortType;
  }

  @NonNull
  public static SelectSortTypeDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectSortTypeDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.select_sort_type_dlg under the given parent. With attachToRoot true the
    // tree is added to that parent, while false only borrows the parent's layout params, and a
    // null parent gives none.
    return ViewDataBinding.<SelectSortTypeDlgBinding>inflateInternal(inflater, R.layout.select_sort_type_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static SelectSortTypeDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SelectSortTypeDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SelectSortTypeDlgBinding>inflateInternal(inflater, R.layout.select_sort_type_dlg, null, false, component);
  }

  public static SelectSortTypeDlgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SelectSortTypeDlgBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for an existing view of this layout and narrows it to
    // SelectSortTypeDlgBinding.
    return (SelectSortTypeDlgBinding)bind(component, view, R.layout.select_sort_type_dlg);
  }
}
