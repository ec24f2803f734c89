/*
 * Runs the user settings screen: it shows sign-in and bond state, switches background transport,
 * Google Calendar sync and the daily schedule for the active device, and routes taps to other
 * screens by setting the next entry fragment on the activity-scoped SharedViewModel. onViewCreated
 * builds the spinner adapters, attaches UI listeners and then subscribes observers. onStart then
 * pushes the stored device state into the switches and the view-model flags, which fires those
 * listeners and observers. Logout and pop-up messages go as Message objects through a main-looper
 * Handler that reaches the fragment through a static reference. The Vars object tracks one pending
 * logout trigger between start and done.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.Manifest.permission;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.CheckPerm;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MainActivity;
import com.mirodex.store.ntxcalendar.PrefSettings;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.content.QueryCalendars;
import com.mirodex.store.ntxcalendar.databinding.UserSetupFragmentBinding;
import com.mirodex.store.ntxcalendar.tool.AdapterByInt;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.mirodex.store.ntxcalendar.ui.dlg.BaseDialogFragment;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogMessage;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;
import com.permissionx.guolindev.PermissionX;

public class UserSetupFragment extends SubFragment {
    private final static String TAG = "UserSetupFragment";
    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread, after the current
     * callback returns.
     */
    SetupHandler mH = new SetupHandler(Looper.getMainLooper());
    private SharedViewModel mSharedViewModel;
    private UserSetupViewModel mViewModel;
    /**
     * Both adapters are created in onViewCreated; pref_load, pref_save and the debug button
     * convert between stored values and spinner positions through getItemIndex and getItemValue.
     */
    private AdapterByInt adapter_msMtuSent;
    private AdapterByInt adapter_mtuCount;
    /**
     * Holds the pending logout trigger; onStart resets it before re-observing the logout flag.
     */
    Vars mVs = new Vars();
    /**
     * SetupHandler is static and reaches the fragment only through this field, so messages go to
     * whichever instance last ran onCreateView.
     */
    static private UserSetupFragment gSelf;

    public static UserSetupFragment newInstance() {
        return new UserSetupFragment();
    }

    private UserSetupFragmentBinding binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gSelf = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.user_setup_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        mH.removeCallbacksAndMessages(null);
        if (gSelf == this) {
            gSelf = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The root view must be focusable and hold focus, or its OnKeyListener never receives the
        // back key.
        super.onViewCreated(view, savedInstanceState);

        // 取得焦點以接收按鍵事件
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // 設定按下返回鍵監聽器
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the down event calls goBack, so one press navigates once; the matching up
                // event falls through and returns false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // Needed for onOptionsItemSelected to receive the toolbar home icon.
        setHasOptionsMenu(true);

        // The shared model is scoped to the activity, so navigation, account and device state
        // outlive this fragment; UserSetupViewModel is scoped to the fragment.
        mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
        mViewModel = new ViewModelProvider(this).get(UserSetupViewModel.class);
        // The binding needs a lifecycle owner to observe the view model's LiveData in the layout
        // expressions.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(mViewModel);

        // Built with bounds 0 to 10 for the packet count spinner and 0 to 50 for the wait spinner.
        adapter_mtuCount = new AdapterByInt(0, 10, getLayoutInflater());
        adapter_msMtuSent = new AdapterByInt(0, 50, getLayoutInflater());
        binding.spinnerMtuCntPerBinPkt.setAdapter((adapter_mtuCount));
        binding.spinnerMsWaitPerMtuSent.setAdapter(adapter_msMtuSent);

        // 設定所有 UI 組件之外部操作處理函式
        setupUiListeners();

        // 注意：在下列訂閱前不得先更改資料值，否則會先執行指定監聽器。
        subscribe();
    }

    /**
     * Back goes to the device images screen when the account has a bonded device, otherwise to the
     * bind screen; both the key listener and the toolbar icon use it.
     */
    private void goBack() {
        if (mSharedViewModel.getAccount().hasBondDevice()) {
            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserDevImages);
        } else {
            mSharedViewModel.setEntryFragmentNext(EntryFragment.UserBindDevice);
        }
    }

    /**
     * Registers four observers tied to the view lifecycle; setUserSignIn and setDeviceBond in
     * onStart are what first drive the first two.
     */
    private void subscribe() {
        Observer<Boolean> o = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isUserSignIn) {
                LogUtil.i(TAG, "ob_userSignIn.onChanged : isUserSignIn=" + isUserSignIn);
                Account account = mSharedViewModel.getAccount();
                String userInfo;

                // Picks the username if it is non-empty, else a non-empty email, else the
                // not-logged-in text; for example an empty username with a set email shows the
                // email.
                if (isUserSignIn) {
                    userInfo = (account.getUsername() != null && !account.getUsername().isEmpty()) ? account.getUsername() : (account.getEmail() != null && !account.getEmail().isEmpty()) ? account.getEmail() : getString(R.string.not_log_in);
                } else {
                    userInfo = getString(R.string.not_log_in);
                }
                binding.tvLoginInfo.setText(userInfo);

                // The icon swap goes through the view model's user icon value rather than straight
                // onto the binding.
                int userIconResId = (isUserSignIn) ? R.drawable.default_user_image_80 : R.drawable.default_user_image_none;
                mViewModel.setUserIcon(getResources().getDrawable(userIconResId, null));
            }
        };
        mViewModel.getUserSignIn().observe(getViewLifecycleOwner(), o);

        Observer<Boolean> o1 = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasBondDev) {
                LogUtil.i(TAG, "ob_deviceBond : hasBondDev=" + hasBondDev);
                Device device = mSharedViewModel.getActiveDevice();
                // The bound icon follows whether an active device exists, while the bind text
                // follows the hasBondDev value that was posted.
                binding.ivBound.setVisibility(device != null ? View.VISIBLE : View.GONE);
                binding.tvBindInfo.setText(hasBondDev ? R.string.bound : R.string.not_bind);
                if (device != null) {
                    boolean enable = device.isSyncCalendarEnable();
                    int onoff = enable ? R.string.yes : R.string.no;
                    String msg = getContext().getString(R.string.sync_with_google_calendar) + " : " + getContext().getString(onoff) + "\n";
                    String primary = device.getCalendar().getPrimary();
                    if (enable) {
                        msg += getContext().getString(R.string.sync_account) + " : " + primary + "\n";
                    }
                    onoff = (!device.getSchedule().isEnable()) ? R.string.no : R.string.yes;
                    msg += getContext().getString(R.string.show_daily_schedule) + " : " + getContext().getString(onoff);
                }
            }
        };
        mViewModel.getDeviceBond().observe(getViewLifecycleOwner(), o1);

        /**
         * 監聽主要行事曆帳號的變更。
         * 所有 Fragment 通知要更新目前所選取主要帳號時會透過這裡來處理。
         */
        Observer<QueryCalendars.Record> o2 = new Observer<QueryCalendars.Record>() {
            // Runs whenever setPrimaryCalendar is called, which happens from the calendar
            // permission flow in ob_calendarPermGranted.
            @Override
            public void onChanged(QueryCalendars.Record selAcc) {
                Device device = mSharedViewModel.getActiveDevice();
                // A null record ends the enable attempt: unchecking the switch runs its listener
                // with false, which turns the schedule off and clears sync, and sync is then
                // cleared again here.
                if (selAcc == null) {
                    LogUtil.e(TAG, "ob_primaryCalendar : failed to set primary calendar - disable sync with google calendar !");
                    binding.switchEnableGoogleCalendar.setChecked(false);
                    device.setCalendar(getContext(), false, "");
                    return;
                }

                LogUtil.i(TAG, "ob_primaryCalendar - update primary account !");
                // Enabling sync stores the record's owner account on the device, while the account
                // name is what gets displayed.
                device.setCalendar(getContext(), true, selAcc.getOwner_account());

                binding.llvShowSchedule.setVisibility(View.VISIBLE);
                binding.tvCalendarAccount.setVisibility(View.VISIBLE);
                binding.tvCalendarAccount.setText(selAcc.getAccount_name());

                // If the schedule switch was on, this fires its listener, which now sees sync
                // enabled and stores the schedule as off.
                binding.switchShowSchedule.setChecked(false);

                // Keeps the chosen record in the shared self data so that other screens reading it
                // see the same selection.
                mSharedViewModel.getSelfData().setPrimaryCalendar(selAcc);
            }
        };
        mViewModel.getPrimaryCalendar().observe(getViewLifecycleOwner(), o2);

        // 監聽卸除裝置動作
        Observer<SharedViewModel.Trigger> o3 = new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger trigger) {
                LogUtil.i(TAG, "ob_flagRunDeviceUnbond : " + trigger.getType());
                // Only a done trigger counts, and the bond flag is cleared only if the unbind
                // really removed the active device; clearing it re-runs the bond observer.
                if (trigger.getType() == SharedViewModel.TriggerType.done) {
                    if (mSharedViewModel.getActiveDevice() == null) {
                        LogUtil.w(TAG, "ob_flagRunDeviceUnbond : device unbound !!");
                        mViewModel.setDeviceBond(false);
                    }
                }
            }
        };
        mSharedViewModel.getFlagRunDeviceUnbond().observe(getViewLifecycleOwner(), o3);


    }

    private void setupUiListeners() {
        // Each navigation button only posts the next entry fragment; the activity-side observer of
        // that value does the actual switch.
        binding.btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.Login);
            }
        });

        // 登出
        binding.btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptMessage();
            }
        });

        // 未綁定時掃描綁定，已綁定時顯示綁定資訊
        binding.tvBindInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bind text starts a scan when no device is active, else shows the
                // bond information.
                if (mSharedViewModel.getActiveDevice() == null) {
                    LogUtil.i(TAG, "tvBindInfo.onClick - device not bound - scan to bind.");
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.Scan);
                } else {
                    LogUtil.i(TAG, "tvBindInfo.onClick - device bound - show bond info.");
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.BondInfo);

                }
            }
        });

        // 我的行事曆
        binding.llhMyCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i(TAG, "onClick : if user login, go to user calendar view.");
                // Taps are ignored while no user is logged in.
                if (mSharedViewModel.getAccount().isUserLogin()) {
                    // The search keyword is cleared before opening My Calendar.
                    mSharedViewModel.getSelfData().setMyCalendar_keyword("");
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.MyCalendar);
                }
            }
        });

        // 我的喜好
        binding.llvLoveList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i(TAG, "onClick : if user login, go to user calendar view.");
                if (mSharedViewModel.getAccount().isUserLogin()) {
                    mSharedViewModel.setEntryFragmentNext(EntryFragment.Favorite);
                }
            }
        });

        binding.ivEditUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.AccountInfo);
            }
        });

        /**
         * 開啟背景執行功能
         */
        binding.switchBackgroundTransport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The device setting and the switch are kept equal on every path, including a denied
            // permission.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Without an active device nothing is stored and the switch keeps whatever state
                // the user gave it.
                final Device device = mSharedViewModel.getActiveDevice();
                if (null == device) {
                    LogUtil.e(TAG, "Cannot find active device");
                    return;
                }

                // The background-location request happens only on Android 10 and later, when
                // turning on, and only if not yet granted; for example turning it on under Android
                // 9 goes straight to the direct store below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (isChecked) {
                        // 檢查權限
                        if (ContextCompat.checkSelfPermission(requireContext(), permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            // 申請權限
                            PermissionX.init(UserSetupFragment.this)
                                    .permissions(permission.ACCESS_BACKGROUND_LOCATION)
                                    .explainReasonBeforeRequest()
                                    .onExplainRequestReason((scope, deniedList, beforeRequest) -> {
                                        LogUtil.e(TAG, beforeRequest + " , " + deniedList.toString());
                                        // The reason dialog is shown only before the first system
                                        // prompt, not after a denial.
                                        if (beforeRequest) {
                                            //導引註冊原因
                                            scope.showRequestReasonDialog(deniedList, getString(R.string.background_transport_mode_explanation),
                                                    getString(R.string.ok), getString(R.string.cancel));
                                        }
                                    })
                                    .onForwardToSettings((scope, deniedList) -> {
                                        // Shown when the permission can no longer be requested
                                        // in-app, pointing the user to system settings.
                                        LogUtil.e(TAG, deniedList.toString());
                                        scope.showForwardToSettingsDialog(deniedList, getString(R.string.permission_go_to_setting),
                                        getString(R.string.ok), getString(R.string.cancel));
                                    })
                                    .request((allGranted, grantedList, deniedList) -> {
                                        // A denial stores false and unchecks the switch; that
                                        // re-enters this listener with false, which takes the
                                        // direct path below and stores false again.
                                        boolean isBackgroundTransport = allGranted && isChecked;
                                        device.setBackgroundTransport(isBackgroundTransport);
                                        binding.switchBackgroundTransport.setChecked(isBackgroundTransport);    // 跟背景移轉檔的狀態一致
                                    });
                            // Returning here keeps the device from being set to true before the
                            // result arrives.
                            return;
                        }
                    }
                }
                // setChecked with the state the switch already has does not fire the listener
                // again, so this does not loop.
                device.setBackgroundTransport(isChecked);
                binding.switchBackgroundTransport.setChecked(isChecked);    // 跟背景移轉檔的狀態一致
            }
        });

        /**
         * 開啟/關閉 Google 行事曆同步功能
         * 開啟：
         * - 若尚未設定主要帳號，要求日曆權限後由使用者選定帳號
         * 關閉：
         * - 關閉每日排程，並清除主要帳號
         */
        binding.switchEnableGoogleCalendar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.i(TAG, "switchEnableGoogleCalendar : " + isChecked);
                Device device = mSharedViewModel.getActiveDevice();
                // With no device the account and schedule rows are hidden and nothing is stored.
                if (device == null) {
                    binding.tvCalendarAccount.setVisibility(View.GONE);
                    binding.llvShowSchedule.setVisibility(View.GONE);
                    return;
                }
                // 取消同步
                if (!isChecked) {
                    // The schedule listener ignores changes once sync is off, so the schedule must
                    // be unchecked while sync is still on for the off state to be stored.
                    binding.switchShowSchedule.setChecked(false);   // the order is matter - always disable schedule
                    device.setCalendar(getContext(), false, "");    // disable sync, and clean primary account

                    binding.tvCalendarAccount.setVisibility(View.GONE);
                    binding.llvShowSchedule.setVisibility(View.GONE);
                    return;
                }

                // An empty or null primary account starts the calendar permission flow, and
                // ob_calendarPermGranted continues it once the grant result is posted.
                String tmp = device.getCalendar().getPrimary();
                if (tmp == null || tmp.length() == 0) {
                    CheckPerm perm = CheckPerm.createInstance(CheckPerm.RequestPermCode.CalendarProvider);
                    perm.getIsAllGranted().observe(getViewLifecycleOwner(), ob_calendarPermGranted);
                    mSharedViewModel.setChkPerm(perm);
                } else {
                    // With an account already stored, no prompt is shown; the row and account text
                    // are restored from the device.
                    LogUtil.i(TAG, "switchEnableGoogleCalendar : primary account already set [" + tmp + "] - skip !");
                    binding.llvShowSchedule.setVisibility(View.VISIBLE);
                    binding.tvCalendarAccount.setText(tmp);

                    // 依裝置設定還原每日排程開關
                    boolean enable = device.getSchedule().isEnable();
                    // Setting the schedule switch from the stored value fires its listener only if
                    // the state changes.
                    binding.switchShowSchedule.setChecked(enable);
                }
            }
        });

        /**
         * 設定 show schedule 監聽器
         */
        binding.switchShowSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only log; saving happens in the checked-change listener below, which also
                // catches changes made from code.
                LogUtil.i(TAG, "showSchedule : onClick - isCheck=" + binding.switchShowSchedule.isChecked());
            }
        });
        // - 用開關作為存檔的事件
        binding.switchShowSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.i(TAG, "switchShowSchedule - onCheckedChange - isCheck=" + binding.switchShowSchedule.isChecked());
                Device device = mSharedViewModel.getActiveDevice();
                if (device == null) {
                    LogUtil.e(TAG, "switchShowSchedule(" + isChecked + ") : ignore - no active device !");
                    return;
                }
                // Schedule changes are dropped while Google Calendar sync is disabled on the
                // device.
                if (!device.isSyncCalendarEnable()) {
                    LogUtil.e(TAG, "switchShowSchedule(" + isChecked + ") : ignore - google calendar not enable !");
                    return;
                }
                // After storing, a job_sync_init_svg message is posted through the shared model so
                // that the activity side can act on the new schedule state.
                device.setSchedule(UserSetupFragment.this.getContext(), isChecked);
                mSharedViewModel.setPassMsg(new PassMsg(MainActivity.MSG.job_sync_init_svg.getWhat()));

            }
        });

        binding.llhOta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.OTA);
            }
        });


        // 會員條款
        binding.llhTermsMempber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.MembershipTerms);
            }
        });

        // 隱私權
        binding.llhPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.PrivacyPolicy);
            }
        });

        // 意見反應
        binding.llhUploadLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSharedViewModel.setEntryFragmentNext(EntryFragment.FeedBack);
            }
        });

        // 取消使用伺服端換圖服務
        binding.btnDbgSvgImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only unchecks the server checkbox; nothing else in this file reads it.
                binding.chkboxEnableGetFromServer.setChecked(false);
            }
        });

        // 預設模擬的測試用 BLE 環境
        binding.btnDbgDefaultBleTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.chkboxEnablePktLog.setChecked(true);
                // Each value is turned into a spinner position through its adapter; for example
                // the wait value 12 is looked up in adapter_msMtuSent, and the count 0 in
                // adapter_mtuCount.
                int tmp, msSendMtu = 12, msWaitAckTimeout = 0, msWaitRespTimeout = 5000, mtuSent = 0;
                int msPos = adapter_msMtuSent.getItemIndex(msSendMtu);
                tmp = adapter_mtuCount.getItemIndex(mtuSent);
                binding.spinnerMtuCntPerBinPkt.setSelection(tmp);
                binding.spinnerMsWaitPerMtuSent.setSelection(msPos);
                binding.edMsWaitAckTimeout.setText(Integer.toString(msWaitAckTimeout));
                binding.edMsWaitRespTimeout.setText(Integer.toString(msWaitRespTimeout));
            }
        });

        // 開放 filter 隱藏裝置功能
        binding.btnDbgDefaultNoDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks the scan filter checkbox; nothing else in this file reads it.
                binding.chkboxEnableDeviceScanFilter.setChecked(true);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");
        // 若前一個 fragment 為上層，則記錄為上層 fragment
        EntryFragment self = mViewModel.getEntryFragment();
        // Registers this screen as the current entry fragment and records the previous one as
        // parent when this screen says it is a parent of it.
        mSharedViewModel.setEntryFragment(self);

        EntryFragment prev = mSharedViewModel.getPreviousEntryFragment();
        if (self.isParentFragment(prev)) {
            setEF_parent(prev);
        }

        // restore the UI settings
        pref_load();

        // LiveData hands its last value to a new observer, so the trigger is reset first; an old
        // done trigger then finds triggerLogout null and is ignored as out-of-date.
        mVs.init();
        // Added on every start and removed in onStop, so only one registration exists at a time.
        mSharedViewModel.getFlagLogout().observe(getViewLifecycleOwner(), mVs.ob_flagLogout);

        // Rows tied to a device are hidden when no device is active.
        Device device = mSharedViewModel.getActiveDevice();
        if (device == null) {
            binding.tvCalendarAccount.setVisibility(View.GONE);
            binding.llvShowSchedule.setVisibility(View.GONE);
            binding.llvOta.setVisibility(View.GONE);
        }

        // The order history row is always hidden here; the favorites row stays, and its click
        // listener opens the list for a logged-in user.
        binding.llvOrderHistory.setVisibility(View.GONE);
        // Without a device all switches are reset to off.
        boolean backgroundTransport = false;
        boolean enableGooleCalendar = false, showSchedule = false;
        if (device != null) {
            enableGooleCalendar = device.isSyncCalendarEnable();
            String tmp = device.getCalendar().getPrimary();
            showSchedule = device.getSchedule().isEnable();
            backgroundTransport = device.getBackgroundTransport();

            LogUtil.i(TAG, "pref_load : enableGooleCalendar=" + enableGooleCalendar + " showSchedule=" + showSchedule + " " + tmp);
        }

        // These calls fire the switch listeners when the state changes, so the checked state
        // restores the device rows through the same code as a user tap.
        binding.switchBackgroundTransport.setChecked(backgroundTransport);  // sync last background transport setup
        binding.switchEnableGoogleCalendar.setChecked(enableGooleCalendar);
        // The account text is hidden after the calendar listener may have shown it.
        binding.tvCalendarAccount.setVisibility(View.GONE);
        if (!enableGooleCalendar) {
            binding.llvShowSchedule.setVisibility(View.GONE);
        }

        boolean userLogin = mSharedViewModel.getAccount().isUserLogin();
        LogUtil.i(TAG, "onStart : userLogin=" + userLogin + " deviceBond=" + (device != null));
        mViewModel.setUserSignIn(userLogin);
        mViewModel.setDeviceBond(device != null);
        mViewModel.setAppVersion("0.0.48");
    }

    void pref_load() {
        // Reads the stored wait value, passing 12 as the second argument, and selects its position
        // in the spinner.
        int vMsWaitPerMtuSent = PrefSettings.getMsWaitPerMtuSent(getContext(), 12);
        int pos = adapter_msMtuSent.getItemIndex(vMsWaitPerMtuSent);
        binding.spinnerMsWaitPerMtuSent.setSelection(pos);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves the spinner value and drops the logout observer, pairing with the registration
        // made in onStart.
        pref_save();
        mSharedViewModel.getFlagLogout().removeObserver(mVs.ob_flagLogout);

    }

    /**
     * 登出前提示使用者
     */
    private void showPromptMessage() {
        DialogMessage dlg = new DialogMessage(getString(R.string.remind), getString(R.string.only_default_calendar_after_logout),
                getString(R.string.ok), getString(R.string.cancel), new BaseDialogFragment.Callback() {
            @Override
            public void onDialogButtonClick(BaseDialogFragment dialogFragment, int which) {
                // Only a which value of 1 starts logout; any other value does nothing here.
                if (which == 1) {
                    // Logout is posted through the handler instead of being called directly, so it
                    // runs after the dialog callback returns.
                    mH.sendMessage(mH.obtainMessage(MSG.user_logout.what, ARG1.start.arg1, 0));
                }
            }
        }, null);

        dlg.show(getParentFragmentManager(), "MessageDialog");
    }


    void pref_save() {
        // Reverse of pref_load: the selected position is turned back into its value before it is
        // stored.
        int itemPos = binding.spinnerMsWaitPerMtuSent.getSelectedItemPosition();
        int msTime = adapter_msMtuSent.getItemValue(itemPos);
        PrefSettings.setMsWaitPerMtuSent(getContext(), msTime);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 上方工具列的返回圖示
        if (item.getItemId() == android.R.id.home) {
            LogUtil.i(TAG, "onOptionsItemSelected : top action bar back icon pressed !");
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Codes carried in Message.arg1 for a handler step.
     */
    enum ARG1 {
        start(1),
        done(2),
        ok(3),
        fail(4)
        ;
        final int arg1;

        ARG1(int arg1) {
            this.arg1 = arg1;
        }

        public static ARG1 getArg1(int i) {
            // Linear lookup that returns null for an unknown code, so the handler then matches no
            // branch.
            ARG1[] asSelf = ARG1.values();
            for (ARG1 it : asSelf) {
                if (it.arg1 == i) {
                    return it;
                }
            }
            return null;
        }
    }

    /**
     * Codes carried in Message.what for SetupHandler.
     */
    enum MSG {
        user_logout(20),
        show_message(1000),
        ;
        final int what;

        MSG(int what) {
            this.what = what;
        }

        public static MSG getInstance(int i) {
            // Returns null for an unknown code, which makes handleMessage do nothing.
            MSG[] asSelf = MSG.values();
            for (MSG it : asSelf) {
                if (it.what == i) {
                    return it;
                }
            }
            return null;
        }
    }

    /**
     * Logout runs in order: the prompt posts start, appLogout_start stores and posts a start
     * trigger, and once the logout flag turns to done, ob_flagLogout posts done and appLogout_done
     * finishes.
     */
    class Vars {
        SharedViewModel.Trigger triggerLogout;

        public Vars() {
            init();
        }

        public void init() {
            triggerLogout = null;
        }

        /**
         * Only done triggers are handled, and start values that come back through the same flag
         * are ignored.
         */
        public Observer<SharedViewModel.Trigger> ob_flagLogout = new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger trigger) {
                LogUtil.w(TAG, "ob_flagLogout : " + trigger.getType());
                if (SharedViewModel.TriggerType.done == trigger.getType()) {
                    // A null trigger means this fragment did not ask for logout since onStart, so
                    // the done value is stale.
                    if (mVs.triggerLogout == null) {
                        LogUtil.e(TAG, "ob_flagLogout : got out-of-date trigger <" + trigger.getType() + ">");
                        return;
                    }
                    mH.sendMessage(mH.obtainMessage(MSG.user_logout.what, ARG1.done.arg1, 0));
                    // Cleared so that a repeated done value is ignored.
                    mVs.triggerLogout = null;
                }
            }
        };

        void appLogout_start() {
            // The same trigger object is kept locally, which marks a request as pending until done
            // arrives.
            triggerLogout = new SharedViewModel.Trigger(SharedViewModel.TriggerType.start);
            mSharedViewModel.setFlagLogout(triggerLogout);
        }

        void appLogout_done() {
            // Clearing sign-in runs the sign-in observer, which shows the not-logged-in text and
            // the empty icon, and a new start trigger is then posted on the run-login flag.
            mViewModel.setUserSignIn(false);
            mSharedViewModel.setFlagRunLogin(new SharedViewModel.Trigger(SharedViewModel.TriggerType.start));
        }

    }

    static class SetupHandler extends Handler {
        public SetupHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Unknown what or arg1 codes become null and match no branch.
            MSG m = MSG.getInstance(msg.what);
            ARG1 a = ARG1.getArg1(msg.arg1);

            if (MSG.user_logout == m) {
                LogUtil.i(TAG, m + ": " + a);
                // arg1 chooses the logout step, and any other arg1 with user_logout is ignored.
                if (ARG1.start == a) {
                    gSelf.mVs.appLogout_start();
                } else if (ARG1.done == a) {
                    gSelf.mVs.appLogout_done();
                }
            } else if (MSG.show_message == m) {
                // arg2 is the timeout passed to the dialog; zero or less leaves the dialog open
                // until cancelled.
                int duration = msg.arg2;
                String s;
                // A string in obj wins over arg1, and arg1 is used as a string resource id only
                // when positive; obj null with arg1 0 shows nothing.
                if (msg.obj != null) {
                    s = (String) msg.obj;
                } else if (msg.arg1 > 0) {
                    s = gSelf.getString(msg.arg1);
                } else {
                    LogUtil.i(TAG, m + ": ignore - empty message !");
                    return;
                }
                MsgDialog dlg = new MsgDialog(gSelf.getContext(), gSelf.getLayoutInflater());
                dlg.setAlertMsg(s);
                if (duration > 0) {
                    dlg.setTimeoutDismiss(duration);
                }
                dlg.setCancelable(true);
                dlg.show();
            }
        }
    }

    // 确认授权
    private Observer<Boolean> ob_calendarPermGranted = new Observer<Boolean>() {
        // Gets the grant result of the calendar permission request made when the sync switch was
        // turned on with no primary account.
        @Override
        public void onChanged(Boolean isGranted) {
            // The observer is removed on its first call, so each request is handled once.
            LogUtil.i(TAG, "ob_calendarPermGranted.onChanged : " + isGranted);
            // 移除此觀察者
            mSharedViewModel.getSelfData().getChkPerm().getIsAllGranted().removeObserver(ob_calendarPermGranted);
            SelectCalendarAccountBottomDlg primaryAccountDlg;
            // Only a grant creates the account dialog; a denial leaves it null.
            if (isGranted) {
                primaryAccountDlg = SelectCalendarAccountBottomDlg.createInstance(getContext(), new SelectCalendarAccountBottomDlg.Callback() {
                    @Override
                    public void onDismiss(SelectCalendarAccountBottomDlg self) {
                        QueryCalendars.Record acc = self.getSelected();
                        mViewModel.setPrimaryCalendar(acc);
                    }

                    @Override
                    public void onResult_accountSelected(SelectCalendarAccountBottomDlg self, QueryCalendars.Record acc) {
                        // 跳過
                    }

                });
            } else {
                primaryAccountDlg = null;
            }
            // A null primary calendar runs the primary-calendar observer, which turns the sync
            // switch and the device setting back off.
            if (primaryAccountDlg == null) {
                LogUtil.e(TAG, "switchEnableGoogleCalendar : no primary calender - do nothing !");
                mViewModel.setPrimaryCalendar(null);
                // The permission message is shown only when the grant was refused.
                if (!isGranted) {
                    MsgDialog dlg = new MsgDialog(UserSetupFragment.this.getContext(), getLayoutInflater());
                    dlg.setAlertMsg(getString(R.string.permission_not_granted));
                    dlg.setCancelable(true);
                    dlg.show();
                }
            } else {
                // The user picks the account; closing the dialog runs onDismiss, which passes the
                // dialog's getSelected record to setPrimaryCalendar; onResult_accountSelected is
                // left empty.
                primaryAccountDlg.show();
            }
        }
    };


}
