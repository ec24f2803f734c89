/*
 * Gives typed access to the card, image and text views of the my_calendar_layout resource and
 * offers static factories that inflate that layout or attach to an already inflated view. All
 * inflate overloads end in inflateInternal with R.layout.my_calendar_layout, and all bind
 * overloads end in the base bind with the same id, so the layout id is fixed here. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent(). The views reach the
 * fields only through the protected constructor, which the concrete subclass calls after locating
 * them.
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

public abstract class MyCalendarLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardMyCalendar;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final TextView tvPname;

  /**
   * Stores the three views as given; _localFieldCount goes to the base class, which sizes its
   * observer tracking by it.
   */
  protected MyCalendarLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardMyCalendar, ImageView ivImg, TextView tvPname) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardMyCalendar = cardMyCalendar;
    this.ivImg = ivImg;
    this.tvPname = tvPname;
  }

  @NonNull
  public static MyCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MyCalendarLayoutBinding>inflateInternal(inflater, R.layout.my_calendar_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MyCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MyCalendarLayoutBinding>inflateInternal(inflater, R.layout.my_calendar_layout, null, false, component);
  }

  /**
   * Returns the binding already attached to view if there is one; otherwise view must be the root
   * of a my_calendar_layout inflation.
   */
  public static MyCalendarLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyCalendarLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (MyCalendarLayoutBinding)bind(component, view, R.layout.my_calendar_layout);
  }
}
