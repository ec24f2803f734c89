/*
 * Gives typed access to the card and its child views in calendar_by_ctype_layout. The card is the
 * root of the layout, and it also sits behind the cardCalendarCtype field. Every static inflate
 * and bind path passes R.layout.calendar_by_ctype_layout to the data binding runtime, and the
 * overloads without a component argument fill in DataBindingUtil's default component.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.mirodex.store.ntxcalendar.R;

public abstract class CalendarByCtypeLayoutBinding extends ViewDataBinding {
  /**
   * This is the root view of the layout, so it is the same object that getRoot returns.
   */
  @NonNull
  public final MaterialCardView cardCalendarCtype;

  @NonNull
  public final ImageView ivActive;

  @NonNull
  public final ImageView ivHintPhoto;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvPname;

  /**
   * The parameters are positional. The three ImageViews share a type, so passing them in the wrong
   * order would assign the wrong view to a field without any error.
   */
  protected CalendarByCtypeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardCalendarCtype, ImageView ivActive, ImageView ivHintPhoto, ImageView ivImg,
      TextView tvPname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardCalendarCtype = cardCalendarCtype;
    this.ivActive = ivActive;
    this.ivHintPhoto = ivHintPhoto;
    this.ivImg = ivImg;
    this.tvPname = tvPname;
  }

  @NonNull
  public static CalendarByCtypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CalendarByCtypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Follows LayoutInflater rules: with attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<CalendarByCtypeLayoutBinding>inflateInternal(inflater, R.layout.calendar_by_ctype_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CalendarByCtypeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CalendarByCtypeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates a detached card with no parent layout parameters, for callers that place it
    // themselves.
    return ViewDataBinding.<CalendarByCtypeLayoutBinding>inflateInternal(inflater, R.layout.calendar_by_ctype_layout, null, false, component);
  }

  public static CalendarByCtypeLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalendarByCtypeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view having been inflated from calendar_by_ctype_layout, because
    // that layout id is always the one passed to the runtime.
    return (CalendarByCtypeLayoutBinding)bind(component, view, R.layout.calendar_by_ctype_layout);
  }
}
