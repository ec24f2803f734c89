/*
 * Gives typed access to the views of the cutsom_image_fragment layout: an image preview, seek bars
 * and labels for brightness, contrast and saturation, a switch, a bottom navigation bar and
 * several containers. Callers get an instance in one of two ways: inflate the layout through a
 * static inflate overload, or wrap an already inflated view with bind. The short overloads fill in
 * DataBindingUtil's default component and then delegate to the deprecated overloads that take it
 * as Object. This abstract class only holds the view fields; a concrete subclass finds the views
 * in the inflated tree and passes them to the protected constructor.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mirodex.store.ntxcalendar.R;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

/**
 * Every public field is final and marked NonNull, so each must be handed in by the subclass at
 * construction and stays the same view for the binding's lifetime.
 */
public abstract class CutsomImageFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout adjustColor;

  @NonNull
  public final SeekBar brightnessSeek;

  @NonNull
  public final TextView brightnessTxt;

  @NonNull
  public final SeekBar contrastSeek;

  @NonNull
  public final TextView contrastTxt;

  @NonNull
  public final BottomNavigationView customBottomNavigation;

  @NonNull
  public final TextView defaultScreen;

  @NonNull
  public final PhotoEditorView imgPreview;

  @NonNull
  public final LinearLayout photoEdit;

  @NonNull
  public final TextView previewScreen;

  @NonNull
  public final SeekBar saturationSeek;

  /**
   * Unlike brightnessTxt and contrastTxt, this field is an ImageView, so code that treats the
   * three labels alike must not cast it to TextView.
   */
  @NonNull
  public final ImageView saturationTxt;

  @NonNull
  public final RelativeLayout showPhotoSelect;

  @NonNull
  public final SwitchMaterial switchPhotoShow;

  @NonNull
  public final RelativeLayout tempLayout;

  /**
   * The parameters arrive in alphabetical field order; a subclass passing views positionally must
   * keep that order, or a view lands in the wrong field and fails the implicit cast only where the
   * types differ.
   */
  protected CutsomImageFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout adjustColor, SeekBar brightnessSeek, TextView brightnessTxt, SeekBar contrastSeek,
      TextView contrastTxt, BottomNavigationView customBottomNavigation, TextView defaultScreen,
      PhotoEditorView imgPreview, LinearLayout photoEdit, TextView previewScreen, SeekBar saturationSeek,
      ImageView saturationTxt, RelativeLayout showPhotoSelect, SwitchMaterial switchPhotoShow,
      RelativeLayout tempLayout) {
    // The third argument is the number of observable fields the binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.adjustColor = adjustColor;
    this.brightnessSeek = brightnessSeek;
    this.brightnessTxt = brightnessTxt;
    this.contrastSeek = contrastSeek;
    this.contrastTxt = contrastTxt;
    this.customBottomNavigation = customBottomNavigation;
    this.defaultScreen = defaultScreen;
    this.imgPreview = imgPreview;
    this.photoEdit = photoEdit;
    this.previewScreen = previewScreen;
    this.saturationSeek = saturationSeek;
    this.saturationTxt = saturationTxt;
    this.showPhotoSelect = showPhotoSelect;
    this.switchPhotoShow = switchPhotoShow;
    this.tempLayout = tempLayout;
  }

  @NonNull
  public static CutsomImageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null when none was installed, which the four-argument overload
    // accepts as Nullable.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static CutsomImageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it; with true the view is attached.
    return ViewDataBinding.<CutsomImageFragmentBinding>inflateInternal(inflater, R.layout.cutsom_image_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CutsomImageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Takes no parent, so the inflated root gets no parent layout parameters until it is added to
    // a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static CutsomImageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false attachToRoot are fixed here, matching the one-argument overload
    // above.
    return ViewDataBinding.<CutsomImageFragmentBinding>inflateInternal(inflater, R.layout.cutsom_image_fragment, null, false, component);
  }

  /**
   * Use this for a view already inflated from cutsom_image_fragment, such as one a fragment
   * inflated itself.
   */
  public static CutsomImageFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static CutsomImageFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from this layout id; passing a view from another layout makes
    // the returned binding something other than this type.
    return (CutsomImageFragmentBinding)bind(component, view, R.layout.cutsom_image_fragment);
  }
}
