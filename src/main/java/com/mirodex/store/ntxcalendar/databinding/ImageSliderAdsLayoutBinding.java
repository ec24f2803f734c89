/*
 * Gives typed access to the single ImageView in the image_slider_ads_layout resource. An instance
 * comes from inflating that layout or from binding a view already inflated from it. Short
 * overloads add the default binding component and forward to longer ones. All paths end at
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the image_slider_ads_layout id. A
 * concrete subclass passes the located image view to the protected constructor.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract. inflate and bind return the concrete subclass, so callers never construct it directly.
 */
public abstract class ImageSliderAdsLayoutBinding extends ViewDataBinding {
  /**
   * Final and assigned only in the constructor, so the reference stays fixed. Load images into it
   * rather than searching the tree again.
   */
  @NonNull
  public final ImageView ivAutoImageSlider;

  protected ImageSliderAdsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAutoImageSlider) {
    // Runs the base setup, with component, root and observed-field count, before storing the view,
    // as Java requires.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAutoImageSlider = ivAutoImageSlider;
  }

  @NonNull
  public static ImageSliderAdsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ImageSliderAdsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root. With false, root only provides layout parameters.
    return ViewDataBinding.<ImageSliderAdsLayoutBinding>inflateInternal(inflater, R.layout.image_slider_ads_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ImageSliderAdsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static ImageSliderAdsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false give a detached view tree.
    return ViewDataBinding.<ImageSliderAdsLayoutBinding>inflateInternal(inflater, R.layout.image_slider_ads_layout, null, false, component);
  }

  public static ImageSliderAdsLayoutBinding bind(@NonNull View view) {
    // Wraps an already-inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ImageSliderAdsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of image_slider_ads_layout, the id supplied here.
    return (ImageSliderAdsLayoutBinding)bind(component, view, R.layout.image_slider_ads_layout);
  }
}
