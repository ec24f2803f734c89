/*
 * Describes the store screen from store_fragment: a search view, a sort button, the category and
 * goods RecyclerViews, an ads card and a SliderView, plus a StoreViewModel slot. The subclass
 * supplies the views in its constructor and implements setViewModel, while getViewModel returns
 * the stored mViewModel, or null if none was set. The inflate and bind overloads resolve the
 * layout through ViewDataBinding, substituting DataBindingUtil's default component when the caller
 * gives none.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.ui.store.StoreViewModel;
import com.smarteist.autoimageslider.SliderView;

public abstract class StoreFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageButton btnSort;

  @NonNull
  public final MaterialCardView cardAds;

  @NonNull
  public final SliderView isAds;

  @NonNull
  public final RecyclerView rcvlistCategory;

  @NonNull
  public final RecyclerView rcvlistGoods;

  @NonNull
  public final SearchView svFind;

  @Bindable
  protected StoreViewModel mViewModel;

  /**
   * Views arrive in alphabetical order of field name: isAds is the SliderView and cardAds the
   * MaterialCardView. When adding a view, keep each parameter's type aligned with its position.
   */
  protected StoreFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageButton btnSort, MaterialCardView cardAds, SliderView isAds,
      RecyclerView rcvlistCategory, RecyclerView rcvlistGoods, SearchView svFind) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSort = btnSort;
    this.cardAds = cardAds;
    this.isAds = isAds;
    this.rcvlistCategory = rcvlistCategory;
    this.rcvlistGoods = rcvlistGoods;
    this.svFind = svFind;
  }

  public abstract void setViewModel(@Nullable StoreViewModel viewModel);

  @Nullable
  public StoreViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StoreFragmentBinding>inflateInternal(inflater, R.layout.store_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StoreFragmentBinding>inflateInternal(inflater, R.layout.store_fragment, null, false, component);
  }

  public static StoreFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StoreFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found or created for this view. The view must come from the store_fragment
    // layout for the layout id to match.
    return (StoreFragmentBinding)bind(component, view, R.layout.store_fragment);
  }
}
