/*
 * Gives typed access to the seven views of the good_layout resource: a favourite button, a card,
 * an image and four text views. An instance comes from inflating the layout or from binding a view
 * inflated from it. Short overloads add the default binding component and forward to the longer
 * ones. Every path ends at ViewDataBinding.inflateInternal or ViewDataBinding.bind with the
 * good_layout id. A subclass supplies all seven views through the protected constructor, which
 * stores them in a fixed order.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract. Callers obtain it only through inflate or bind, never by constructing it.
 */
public abstract class GoodLayoutBinding extends ViewDataBinding {
  /**
   * Each of the seven fields is final and non-null, set once in the constructor.
   */
  @NonNull
  public final MaterialButton btnFav;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final ImageView ivImg;

  /**
   * tvCost, tvPname, tvPrice and tvSchemeName are all TextViews. Their distinct names are the only
   * way to tell them apart.
   */
  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvPname;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSchemeName;

  /**
   * A subclass must pass the views in this exact order. Four arguments share the TextView type, so
   * swapping tvCost and tvPrice would compile but bind the wrong views.
   */
  protected GoodLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnFav, MaterialCardView card, ImageView ivImg, TextView tvCost,
      TextView tvPname, TextView tvPrice, TextView tvSchemeName) {
    // The base class is initialised with the component, root and observed-field count before any
    // view is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFav = btnFav;
    this.card = card;
    this.ivImg = ivImg;
    this.tvCost = tvCost;
    this.tvPname = tvPname;
    this.tvPrice = tvPrice;
    this.tvSchemeName = tvSchemeName;
  }

  @NonNull
  public static GoodLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds DataBindingUtil's default component, then reuses the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static GoodLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout parameters and the view is returned
    // unattached.
    return ViewDataBinding.<GoodLayoutBinding>inflateInternal(inflater, R.layout.good_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GoodLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static GoodLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the result is a standalone view tree.
    return ViewDataBinding.<GoodLayoutBinding>inflateInternal(inflater, R.layout.good_layout, null, false, component);
  }

  public static GoodLayoutBinding bind(@NonNull View view) {
    // Binds an already-inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static GoodLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of good_layout, matching the id given here.
    return (GoodLayoutBinding)bind(component, view, R.layout.good_layout);
  }
}
