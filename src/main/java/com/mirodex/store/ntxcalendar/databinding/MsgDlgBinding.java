/*
 * Typed access to the msg_dlg layout, exposing only its message text view. The inflate overloads
 * build the layout and bind wraps a view that already holds it. Overloads without a component add
 * DataBindingUtil.getDefaultComponent() and forward, so every path reaches ViewDataBinding with
 * R.layout.msg_dlg. A subclass supplies tvMsg through the protected constructor.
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

import com.mirodex.store.ntxcalendar.R;

public abstract class MsgDlgBinding extends ViewDataBinding {
  /**
   * Message text view, fixed at construction. Callers set its text directly.
   */
  @NonNull
  public final TextView tvMsg;

  /**
   * _localFieldCount passes unchanged to ViewDataBinding, and tvMsg has to sit in _root's tree.
   */
  protected MsgDlgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMsg = tvMsg;
  }

  @NonNull
  public static MsgDlgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Root and attachToRoot behave as in LayoutInflater; false with a root only borrows its layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.msg_dlg, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static MsgDlgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MsgDlgBinding>inflateInternal(inflater, R.layout.msg_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static MsgDlgBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate: the caller adds the returned root wherever it belongs.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.msg_dlg, null, false, component)
   */
  @NonNull
  @Deprecated
  public static MsgDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MsgDlgBinding>inflateInternal(inflater, R.layout.msg_dlg, null, false, component);
  }

  public static MsgDlgBinding bind(@NonNull View view) {
    // Fills in the default component before delegating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static MsgDlgBinding bind(@NonNull View view, @Nullable Object component) {
    // Views not inflated from msg_dlg fail this cast.
    return (MsgDlgBinding)bind(component, view, R.layout.msg_dlg);
  }
}
