/*
 * Binds user_setup_fragment, which holds buttons, checkboxes, edit texts, spinners, switches,
 * images, text views and many linear layouts, each kept as a final field for callers to read and
 * wire up. Unlike the other bindings here it has one bindable variable, a UserSetupViewModel,
 * stored in mViewModel and set through the abstract setViewModel that the concrete subclass
 * implements. The static inflate and bind methods decide which layout is used, and the subclass
 * decides which views go into which field, so these fields are only as reliable as the views that
 * subclass passes in.
 */
package com.mirodex.store.ntxcalendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupViewModel;

public abstract class UserSetupFragmentBinding extends ViewDataBinding {
  /**
   * Fields from here to tvLoginInfo are sorted by widget type and then by name, and the
   * constructor takes them in the same order.
   */
  @NonNull
  public final MaterialButton btnDbgDefaultBleTransfer;

  @NonNull
  public final MaterialButton btnDbgDefaultNoDevice;

  @NonNull
  public final MaterialButton btnDbgSvgImg;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnLogout;

  /**
   * Checkboxes, edit texts, spinners and switches are only referenced here; nothing in this class
   * reads their state or listens to them.
   */
  @NonNull
  public final CheckBox chkboxEnableDeviceScanFilter;

  @NonNull
  public final CheckBox chkboxEnableGetFromServer;

  @NonNull
  public final CheckBox chkboxEnablePktLog;

  @NonNull
  public final EditText edMsWaitAckTimeout;

  @NonNull
  public final EditText edMsWaitRespTimeout;

  /**
   * ImageView fields come next, in alphabetical order, matching their slot in the constructor.
   */
  @NonNull
  public final ImageView ivBound;

  @NonNull
  public final ImageView ivDeviceOta;

  @NonNull
  public final ImageView ivEditUser;

  @NonNull
  public final ImageView ivFavoriteList;

  @NonNull
  public final ImageView ivOrderHistory;

  @NonNull
  public final ImageView ivPrivacyPolicy;

  @NonNull
  public final ImageView ivTermsMember;

  @NonNull
  public final ImageView ivUser;

  /**
   * LinearLayout fields start here; names are kept exactly as the layout ids give them, including
   * llhTermsMempber.
   */
  @NonNull
  public final LinearLayout llhAppVer;

  @NonNull
  public final LinearLayout llhDbgEnablePktLog;

  @NonNull
  public final LinearLayout llhDbgMtuCountPerPkt;

  @NonNull
  public final LinearLayout llhDbgSvg;

  @NonNull
  public final LinearLayout llhEnableGoogleSync;

  @NonNull
  public final LinearLayout llhMsRxAckWait;

  @NonNull
  public final LinearLayout llhMsRxRespWait;

  @NonNull
  public final LinearLayout llhMsTxContWait;

  @NonNull
  public final LinearLayout llhMyCalendar;

  @NonNull
  public final LinearLayout llhOta;

  @NonNull
  public final LinearLayout llhPrivacyPolicy;

  @NonNull
  public final LinearLayout llhTermsMempber;

  @NonNull
  public final LinearLayout llhUploadLog;

  @NonNull
  public final LinearLayout llvBackgroundTransport;

  @NonNull
  public final LinearLayout llvBondOnly;

  @NonNull
  public final LinearLayout llvDbgArea;

  @NonNull
  public final LinearLayout llvLoginOnly;

  @NonNull
  public final LinearLayout llvLoveList;

  @NonNull
  public final LinearLayout llvOrderHistory;

  @NonNull
  public final LinearLayout llvOta;

  @NonNull
  public final LinearLayout llvShowSchedule;

  /**
   * Spinner fields follow the LinearLayouts and come before the SwitchMaterial fields in the
   * constructor.
   */
  @NonNull
  public final Spinner spinnerMsWaitPerMtuSent;

  @NonNull
  public final Spinner spinnerMtuCntPerBinPkt;

  @NonNull
  public final SwitchMaterial switchBackgroundTransport;

  @NonNull
  public final SwitchMaterial switchEnableGoogleCalendar;

  @NonNull
  public final SwitchMaterial switchShowSchedule;

  @NonNull
  public final TextView tvAppVer;

  @NonNull
  public final TextView tvBindInfo;

  @NonNull
  public final TextView tvCalendarAccount;

  @NonNull
  public final TextView tvLoginInfo;

  @Bindable
  protected UserSetupViewModel mViewModel;

  /**
   * A subclass supplies the 48 views in this exact order; two neighbours of the same type, such as
   * btnLogin and btnLogout, could be swapped without a compile error.
   */
  protected UserSetupFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnDbgDefaultBleTransfer, MaterialButton btnDbgDefaultNoDevice,
      MaterialButton btnDbgSvgImg, MaterialButton btnLogin, MaterialButton btnLogout,
      CheckBox chkboxEnableDeviceScanFilter, CheckBox chkboxEnableGetFromServer,
      CheckBox chkboxEnablePktLog, EditText edMsWaitAckTimeout, EditText edMsWaitRespTimeout,
      ImageView ivBound, ImageView ivDeviceOta, ImageView ivEditUser, ImageView ivFavoriteList,
      ImageView ivOrderHistory, ImageView ivPrivacyPolicy, ImageView ivTermsMember, ImageView ivUser,
      LinearLayout llhAppVer, LinearLayout llhDbgEnablePktLog, LinearLayout llhDbgMtuCountPerPkt,
      LinearLayout llhDbgSvg, LinearLayout llhEnableGoogleSync, LinearLayout llhMsRxAckWait,
      LinearLayout llhMsRxRespWait, LinearLayout llhMsTxContWait, LinearLayout llhMyCalendar,
      LinearLayout llhOta, LinearLayout llhPrivacyPolicy, LinearLayout llhTermsMempber,
      LinearLayout llhUploadLog, LinearLayout llvBackgroundTransport, LinearLayout llvBondOnly,
      LinearLayout llvDbgArea, LinearLayout llvLoginOnly, LinearLayout llvLoveList,
      LinearLayout llvOrderHistory, LinearLayout llvOta, LinearLayout llvShowSchedule,
      Spinner spinnerMsWaitPerMtuSent, Spinner spinnerMtuCntPerBinPkt,
      SwitchMaterial switchBackgroundTransport, SwitchMaterial switchEnableGoogleCalendar,
      SwitchMaterial switchShowSchedule, TextView tvAppVer, TextView tvBindInfo,
      TextView tvCalendarAccount, TextView tvLoginInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDbgDefaultBleTransfer = btnDbgDefaultBleTransfer;
    this.btnDbgDefaultNoDevice = btnDbgDefaultNoDevice;
    this.btnDbgSvgImg = btnDbgSvgImg;
    this.btnLogin = btnLogin;
    this.btnLogout = btnLogout;
    this.chkboxEnableDeviceScanFilter = chkboxEnableDeviceScanFilter;
    this.chkboxEnableGetFromServer = chkboxEnableGetFromServer;
    this.chkboxEnablePktLog = chkboxEnablePktLog;
    this.edMsWaitAckTimeout = edMsWaitAckTimeout;
    this.edMsWaitRespTimeout = edMsWaitRespTimeout;
    this.ivBound = ivBound;
    this.ivDeviceOta = ivDeviceOta;
    this.ivEditUser = ivEditUser;
    this.ivFavoriteList = ivFavoriteList;
    this.ivOrderHistory = ivOrderHistory;
    this.ivPrivacyPolicy = ivPrivacyPolicy;
    this.ivTermsMember = ivTermsMember;
    this.ivUser = ivUser;
    this.llhAppVer = llhAppVer;
    this.llhDbgEnablePktLog = llhDbgEnablePktLog;
    this.llhDbgMtuCountPerPkt = llhDbgMtuCountPerPkt;
    this.llhDbgSvg = llhDbgSvg;
    this.llhEnableGoogleSync = llhEnableGoogleSync;
    this.llhMsRxAckWait = llhMsRxAckWait;
    this.llhMsRxRespWait = llhMsRxRespWait;
    this.llhMsTxContWait = llhMsTxContWait;
    this.llhMyCalendar = llhMyCalendar;
    this.llhOta = llhOta;
    this.llhPrivacyPolicy = llhPrivacyPolicy;
    this.llhTermsMempber = llhTermsMempber;
    this.llhUploadLog = llhUploadLog;
    this.llvBackgroundTransport = llvBackgroundTransport;
    this.llvBondOnly = llvBondOnly;
    this.llvDbgArea = llvDbgArea;
    this.llvLoginOnly = llvLoginOnly;
    this.llvLoveList = llvLoveList;
    this.llvOrderHistory = llvOrderHistory;
    this.llvOta = llvOta;
    this.llvShowSchedule = llvShowSchedule;
    this.spinnerMsWaitPerMtuSent = spinnerMsWaitPerMtuSent;
    this.spinnerMtuCntPerBinPkt = spinnerMtuCntPerBinPkt;
    this.switchBackgroundTransport = switchBackgroundTransport;
    this.switchEnableGoogleCalendar = switchEnableGoogleCalendar;
    this.switchShowSchedule = switchShowSchedule;
    this.tvAppVer = tvAppVer;
    this.tvBindInfo = tvBindInfo;
    this.tvCalendarAccount = tvCalendarAccount;
    this.tvLoginInfo = tvLoginInfo;
  }

  /**
   * The concrete subclass is expected to store the value in mViewModel and request a rebind so the
   * expressions that use it are evaluated again.
   */
  public abstract void setViewModel(@Nullable UserSetupViewModel viewModel);

  /**
   * Returns the last model given to setViewModel, or null if none has been set.
   */
  @Nullable
  public UserSetupViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static UserSetupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserSetupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the tree is added to root; a non-null root also gives layout
    // parameters.
    return ViewDataBinding.<UserSetupFragmentBinding>inflateInternal(inflater, R.layout.user_setup_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static UserSetupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserSetupFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the root view gets no layout parameters until the caller adds it.
    return ViewDataBinding.<UserSetupFragmentBinding>inflateInternal(inflater, R.layout.user_setup_fragment, null, false, component);
  }

  public static UserSetupFragmentBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserSetupFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only when view is the root of a user_setup_fragment inflation.
    return (UserSetupFragmentBinding)bind(component, view, R.layout.user_setup_fragment);
  }
}
