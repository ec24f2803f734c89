/*
 * Gives typed access to the image and the image-number text in the image_slider_product_layout
 * resource. An instance comes either from inflating the layout or from binding a view inflated
 * from it. The short overloads add the default binding component. Every route ends at
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with the image_slider_product_layout id.
 * A subclass passes both located views to the protected constructor, image first and text second.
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

import com.mirodex.store.ntxcalendar.R;

/**
 * Abstract holder. Obtain instances only through inflate or bind.
 */
public abstract class ImageSliderProductLayoutBinding extends ViewDataBinding {
  /**
   * This field name also appears in the ads slider binding, but it is a separate field of a
   * separate class.
   */
  @NonNull
  public final ImageView ivAutoImageSlider;

  /**
   * Final and non-null, set once from the constructor argument.
   */
  @NonNull
  public final TextView tvImgNo;

  /**
   * Arguments run image view first, then text view. A subclass must pass them in that order.
   */
  protected ImageSliderProductLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAutoImageSlider, TextView tvImgNo) {
    // The parent is initialised before the fields, recording the component, root and
    // observed-field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAutoImageSlider = ivAutoImageSlider;
    this.tvImgNo = tvImgNo;
  }

  @NonNull
  public static ImageSliderProductLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and reuses the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static ImageSliderProductLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only supplies layout parameters and the view is returned
    // unattached.
    return ViewDataBinding.<ImageSliderProductLayoutBinding>inflateInternal(inflater, R.layout.image_slider_product_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ImageSliderProductLayoutBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ImageSliderProductLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false creates the view standalone, without parent layout parameters.
    return ViewDataBinding.<ImageSliderProductLayoutBinding>inflateInternal(inflater, R.layout.image_slider_product_layout, null, false, component);
  }

  public static ImageSliderProductLayoutBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use {@link #bind(View)} instead.
   */
  @Deprecated
  public static ImageSliderProductLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects the view to be the root of image_slider_product_layout, the layout id
    // passed.
    return (ImageSliderProductLayoutBinding)bind(component, view, R.layout.image_slider_product_layout);
  }
}
