/*
 * Lets the user pick a scanned BLE device, binds it to the account, reads its identity and battery
 * over GATT, and then hands off to the bond-info screen. Scanning starts once the shared view
 * model reports Bluetooth enabled. It runs until the view model's five-second timer fires, and the
 * results then fill the RecyclerView adapter. Tapping a row binds that MAC to the account,
 * connects through BleManager with bonding required, raises the MTU once the device is ready, and
 * queues five read/write executors into one SendMultiExecutor. Outcomes are turned into messages
 * for a main-looper handler, which drives the UI through the static gSelf reference. onStop drops
 * pending messages and detaches the per-start observers and callbacks.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.blelibrary.kt.connect.BleConnectorSetting;
import com.mirodex.blelibrary.kt.device.IBaseDisplayDevice;
import com.mirodex.blelibrary.kt.executor.IBaseExecutor;
import com.mirodex.blelibrary.kt.executor.ISendMultiExecutor;
import com.mirodex.blelibrary.kt.executor.ReadUuidExecutor;
import com.mirodex.blelibrary.kt.executor.SendMultiExecutor;
import com.mirodex.blelibrary.kt.executor.WriteUuidExecutor;
import com.mirodex.blelibrary.kt.gattholder.GattHolder;
import com.mirodex.blelibrary.kt.manager.BleCallbackImpl;
import com.mirodex.blelibrary.kt.manager.BleManager;
import com.mirodex.blelibrary.kt.util.ArrayUtil;
import com.mirodex.store.ntxcalendar.BleJob;
import com.mirodex.store.ntxcalendar.Constant;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MainActivity;
import com.mirodex.store.ntxcalendar.PrefSettings;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.datalayer.device.Ulani;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleCommon;
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined;
import com.mirodex.store.ntxcalendar.ble.BleScan;
import com.mirodex.store.ntxcalendar.databinding.ScanFragmentBinding;
import com.mirodex.store.ntxcalendar.databinding.ScanLayoutBinding;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.mirodex.store.ntxcalendar.ui.dlg.BaseDialogFragment;
import com.mirodex.store.ntxcalendar.ui.dlg.DialogMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ScanFragment extends SubFragment {
    /**
     * Set in onCreateView to the instance whose view was created last. ScanHandler is static and
     * reaches Vars, the view models and string resources only through this field.
     */
    private static ScanFragment gSelf;
    private static final String TAG = "ScanFragment";
    public static ScanFragment newInstance() {
        return new ScanFragment();
    }


    private ScanFragmentBinding binding;
    private SharedViewModel mSharedViewModel;
    private ScanViewModel mViewModel;
    /**
     * Message codes for ScanHandler, matched by their what value, so each value must stay unique.
     * getInstance returns null for any other code, and a null id matches no branch, so the message
     * is ignored.
     */
    enum MSG {
        set_ui_wait_dev_bind(10),
        check_bond(11),
        dev_bound(20),
        wait_dev_info(60)
        ;
        final int what;
        MSG(int i) {
            what = i;
        }
        public static MSG getInstance(int what) {
            for ( MSG n: values() )
                if ( n.what == what )
                    return n;
            return null;
        }
    }

    /**
     * Outcome codes carried in Message.arg1 for dev_bound and wait_dev_info. getARG1 returns null
     * for an unknown code, and a null outcome skips both the ok and the fail branch.
     */
    enum ARG1 {
        ok(1),
        fail(2),    // failed to bind
        start(20)
        ;
        final int arg1;
        ARG1(int i) {
            arg1 = i;
        }
        public static ARG1 getARG1(int arg1) {
            for ( ARG1 n: values() )
                if ( n.arg1 == arg1 )
                    return n;
            return null;
        }
    }

    /**
     * Delay in milliseconds before dev_bound ok's fallback wait_dev_info fail is delivered. With
     * 20000, the device info has 20 seconds to arrive before that failure message is handled.
     */
    private static final long MS_TIMEOUT_wait_base_info = 20000;
    private static final long MS_TIMEOUT_ble_check_bond = 30000;

    /**
     * Filled by the executor listener's onEnd and copied to the active device by saveDeviceInfo. A
     * read that returns no bytes leaves the previous value, which starts as an empty string or 0.
     */
    private String mDeviceName = "";
    private String mModelName = "";
    private String mFwVersion = "";
    private String mSn = "";
    private int mBatteryLevel;

    /**
     * Set in onDeviceReady and cleared on a disconnect of the same address. Null means no ready
     * connection, and onDisconnected uses that to tell a failure before readiness from a normal
     * drop.
     */
    private GattHolder mGattHolder = null;
    private BleManager mBleManager = BleManager.Companion.getInstance();
    /**
     * Registered with BleManager in onStart and unregistered in onStop, so connection events reach
     * this fragment only while it is started.
     */
    private BleCallbackImpl mBleCallback = new BleCallbackImpl() {
        @Override
        public void onDisconnected(String deviceAddress, int disconnectReason) {
            LogUtil.e(TAG, "onDisconnected:" + deviceAddress);
            // A device that was already bonded when tapped gets one reconnect. The first
            // disconnect clears the flag and reconnects after 200 ms, so a second disconnect takes
            // the failure path below.
            if (mRetryBonding) {
                mGattHolder = null;
                mRetryBonding = false;
                mH.postDelayed(()-> connectDevice(deviceAddress), 200);
            } else {
                // With no holder, the link dropped before onDeviceReady, so binding counts as
                // failed. With a holder, only a disconnect of that holder's own address clears it,
                // as happens after onMultiEnd disconnects on purpose.
                if ( mGattHolder == null )
                    onBondFail();
                else if ( mGattHolder.getBluetoothGatt().getDevice().getAddress().equalsIgnoreCase( deviceAddress ) )
                    mGattHolder = null;
            }
        }

        @Override
        public void onDeviceReady(GattHolder gattHolder) {
            LogUtil.e(TAG, "onDeviceReady:" + gattHolder.getBluetoothGatt().getDevice().getAddress());

            // The holder must be stored before requestMtu, because requestMtu and onMtuChanged
            // both use mGattHolder. Clearing mRetryBonding means later disconnects are no longer
            // retried.
            mGattHolder = gattHolder;
            mRetryBonding = false;
            requestMtu(MAXIMUM_MTU);

            // Records the value 1 as the upload bond state in preferences as soon as the
            // connection is ready, before any device info is read.
            PrefSettings.setUploadBondState(requireContext(), 1);
        }

        @Override
        public void onConnecting(String deviceAddress) {
            LogUtil.e(TAG, "onConnecting:" + deviceAddress);
        }

        @Override
        public void onConnected(BluetoothGatt bluetoothGatt) {
            LogUtil.e(TAG, "onConnected:" + bluetoothGatt.getDevice().getAddress());
        }

        @Override
        public void onConnectFail(String deviceAddress, int connectFailedReason) {

            LogUtil.e(TAG, "onConnectFail:" + deviceAddress + "," + connectFailedReason);
            // A failed connect is treated as a failed bind, with no retry here beyond what the
            // connector setting performs.
            onBondFail();
        }

        @Override
        public void onConnectCancel(String deviceAddress) {
            LogUtil.e(TAG, "onConnectCancel:" + deviceAddress);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {

            LogUtil.e(TAG, "onMtuChanged:" + mtu);
            // The negotiated size is stored on the holder first; only then are the info executors
            // built and started, so they are created after the MTU exchange has completed.
            mGattHolder.setMtu(mtu);
            getDeviceInfo( mGattHolder );
        }
    };

    /**
     * Undoes the account binding by passing an empty MAC to userBindDevice and refreshing the
     * active device. It then re-enables back and sends wait_dev_info fail through mH, so the
     * failure screen is shown from the main looper.
     */
    private void onBondFail() {
        mVs.flagBackEnable = true;
        mSharedViewModel.getAccount().userBindDevice(getContext(), "");
        mSharedViewModel.setActiveDevice(requireContext());
        mH.sendMessage( mH.obtainMessage( MSG.wait_dev_info.what, ARG1.fail.arg1, 0 ) );
    }

    /**
     * Flags and UI steps of one binding attempt, reset by ui_init in every onStart.
     */
    Vars mVs = new Vars();
    /**
     * True before onStart and after onStop. The stop-scan branch of the scan observer checks it so
     * it does not touch a stopped UI.
     */
    boolean mUiStop = true;
    /**
     * Bound to the main looper, so every handleMessage branch, including the ones reached from BLE
     * callbacks, runs on the UI thread.
     */
    ScanHandler mH = new ScanHandler( Looper.getMainLooper() );
    static class ScanHandler extends Handler {
        public ScanHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MSG msg_id = MSG.getInstance( msg.what );
            // Switches the screen to the binding state and stamps time_startWaitBond, which later
            // decides whether an unbond trigger belongs to this attempt.
            if ( MSG.set_ui_wait_dev_bind == msg_id ) {
                LogUtil.i(TAG, "[" + msg_id + "] :" );
                gSelf.mVs.ui_waitBinding();
                Long timer = System.currentTimeMillis() + MS_TIMEOUT_ble_check_bond;
            } else if ( MSG.check_bond == msg_id ) {
                LogUtil.i(TAG, "[" + msg_id + "] :" );
                // Polls the system bond state for the device chosen in startBindObserver. A bonded
                // device leads straight to dev_bound ok.
                boolean flagBondDone = BleCommon.isDeviceBonded(gSelf.getContext(), gSelf.mVs.bleDev.getAddress());

                Long timer_out = (Long) msg.obj;
                int retry_cnt = msg.arg2;
                if ( flagBondDone ) {
                    sendMessage( obtainMessage( MSG.dev_bound.what, ARG1.ok.arg1, 0 ) );
                } else {
                    // The waiting text is shown only on the first poll. Each unbonded poll
                    // re-sends itself after 1000 ms with arg2 one higher (0, 1, 2, ...) until
                    // bonding succeeds or dev_bound fail removes the pending polls.
                    if ( 0 == retry_cnt ) {
                        gSelf.mVs.ui_setBoundInfo( gSelf.getString( R.string.waiting_for_bluetooth_pairing ) );
                    }
                    sendMessageDelayed( obtainMessage( MSG.check_bond.what, 0, retry_cnt + 1, timer_out ), 1000 );
                }
            } else if ( MSG.dev_bound == msg_id ) {
                ARG1 arg1 = ARG1.getARG1( msg.arg1 );
                LogUtil.i(TAG, "[" + msg_id + "] : " + arg1 );
                // On ok, flagBleBond is set, which lets the BLE status observer start recording. A
                // fallback wait_dev_info fail is then queued 20 seconds ahead.
                if ( ARG1.ok == arg1 ) {
                    LogUtil.i(TAG, "[" + msg_id + "] : " + arg1 + ": start waiting base info" );
                    gSelf.mVs.dev_waitBaseInfo();
                    sendMessageDelayed( obtainMessage( MSG.wait_dev_info.what, ARG1.fail.arg1, 0 ), MS_TIMEOUT_wait_base_info );
                } else if ( ARG1.fail == arg1 ) {
                    // On fail, the failure screen is shown and any queued check_bond is removed so
                    // polling stops.
                    gSelf.mVs.ui_boundFail();
                    // terminate check_bond msg routine
                    removeMessages( MSG.check_bond.what );
                    gSelf.mVs.flagBackEnable = true;
                }
            } else if ( MSG.wait_dev_info == msg_id ) {
                ARG1 arg1 = ARG1.getARG1( msg.arg1 );
                LogUtil.i(TAG, "[" + msg_id + "] : " + arg1 );
                // On ok, MainActivity is asked through a PassMsg to run job_sync_device_link, and
                // navigation moves on to the BondInfo entry fragment.
                if ( ARG1.ok == arg1 ) {
                    // request job_sync_device_link
                    gSelf.mSharedViewModel.setPassMsg( new PassMsg( MainActivity.MSG.job_sync_device_link.getWhat() ) );
                    gSelf.mSharedViewModel.setEntryFragmentNext( EntryFragment.BondInfo );
                } else if ( ARG1.fail == arg1 ) {
                    LogUtil.i(TAG, "[" + msg_id + "] : " + arg1 + ": failed to get base info -- treat as failed to bound !!!" );
                    gSelf.mVs.ui_boundFail();
                }
                // Both outcomes end the attempt, so back navigation from the home button is
                // allowed again.
                gSelf.mVs.flagBackEnable = true;
            }
        }
    }

    /**
     * Inner, non-static class, so its UI steps and observers use this fragment's binding, view
     * models and handler directly.
     */
    class Vars {
        boolean flagBaseInfoReady;
        boolean flagJobGetDevInfo;
        boolean flagBleBond;
        boolean flagBackEnable;
        long time_startWaitBond;
        BluetoothDevice bleDev;

        /**
         * time_startWaitBond 0 means no binding wait has started; ob_flagRunDeviceUnbind then
         * treats every done trigger as stale.
         */
        void ui_init() {
            flagBackEnable = true;
            time_startWaitBond = 0;
            bleDev = null;
            flagBaseInfoReady = false;
            flagJobGetDevInfo = false;
            flagBleBond = false;
        }

        /**
         * Stamps the start time and blocks the home button until an outcome arrives. It also hides
         * the device list and shows the info panel.
         */
        void ui_waitBinding() {
            time_startWaitBond = System.currentTimeMillis();
            flagBackEnable = false;
            binding.tvScanTitle.setText(R.string.device_binding_3dot);
            binding.llvScanList.setVisibility(View.GONE);
            binding.llvInfo.setVisibility(View.VISIBLE);
            binding.tvInfo.setText(R.string.getting_device_info_3dot);
        }

        void ui_boundFail() {
            binding.llvInfo.setVisibility(View.GONE);
            binding.tvScanTitle.setText(R.string.bind_device_failed);
            binding.imgState.setImageResource(R.drawable.img_failurebond);
            binding.layoutBondFail.setVisibility(View.VISIBLE);
        }

        void ui_setBoundInfo(String txt) {
            binding.tvInfo.setText(txt);
        }

        /**
         * Setting flagBleBond here lets ob_flagBleStatus begin recording service status for the
         * bonded device.
         */
        void dev_waitBaseInfo() {
            flagBleBond = true;

            Device activeDevice = mSharedViewModel.getActiveDevice();
            binding.tvInfo.setText(R.string.getting_device_info_3dot);
        }

        /**
         * Runs when the get_device_info job ended with the service scanning or disconnected. If
         * the active device still lacks its base info, an unbond is started and wait_dev_info fail
         * is posted.
         */
        void procGetDeviceInfoCheckFailed() {
            if ( !mSharedViewModel.getActiveDevice().baseInfoIsReady() ) {
                LogUtil.i(TAG, "");
                mSharedViewModel.setFlagRunDeviceUnbond( new SharedViewModel.Trigger( SharedViewModel.TriggerType.start ) );
                mH.sendMessage( mH.obtainMessage( MSG.wait_dev_info.what, ARG1.fail.arg1, 0 ) );
            }
        }

        // help to identify got failed events in case BLE service is stopped for some reasons
        BleIntentsDefined.Status bleStatus;

        /**
         * Reacts only to done. The trigger's time is compared with the start of the current
         * binding wait, so results from earlier attempts are not taken as failures.
         */
        public Observer<SharedViewModel.Trigger> ob_flagRunDeviceUnbind = new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger trigger) {
                if ( SharedViewModel.TriggerType.done != trigger.getType() ) {
                    LogUtil.i(TAG, "ob_flagRunDeviceUnbind - " + trigger.getType() );
                    return;
                }

                // Example: a wait started at time 1000 with a done trigger stamped 1500 gives
                // dev_bound fail. A trigger stamped 900, or any trigger while the start is still
                // 0, is only logged as out of date.
                if ( 0 != time_startWaitBond && trigger.getTime() >= time_startWaitBond ) {
                    mH.sendMessage( mH.obtainMessage( MSG.dev_bound.what, ARG1.fail.arg1, 0 ) );
                } else {
                    LogUtil.w(TAG, "ob_flagRunDeviceUnbind : got out-of-date trigger <" + trigger.getType() + ">");
                }
            }
        };

        /**
         * Attached to the chosen device in startBindObserver. Once the active device reports its
         * base info ready, flagBaseInfoReady is set and wait_dev_info ok is posted.
         */
        public Observer<Device.BaseInfoType> ob_flagBaseInfoChanged = new Observer<Device.BaseInfoType>() {
            @Override
            public void onChanged(Device.BaseInfoType result) {
                LogUtil.i(TAG, "ob_flagBaseInfoChanged : " + result );
                if ( mSharedViewModel.getActiveDevice().baseInfoIsReady() ) {
                    flagBaseInfoReady = true;
                    mH.sendMessage( mH.obtainMessage( MSG.wait_dev_info.what, ARG1.ok.arg1, 0 ) );
                }
            }
        };

        /**
         * Records the latest BLE service status only after bonding and while the get_device_info
         * job runs. ob_flagBleJob reads that value when the job ends.
         */
        public Observer<? super SharedViewModel.Trigger> ob_flagBleStatus = new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger trigger) {
                BleIntentsDefined.Status status = (BleIntentsDefined.Status) trigger.getUserObj();
                if ( !flagBleBond ) {
                    return;
                }

                if ( !flagJobGetDevInfo )
                    return;

                LogUtil.i(TAG, "ob_flagBleStatus : " + status );
                bleStatus = status;
            }
        };

        /**
         * A null job means the previous job finished. If that job was get_device_info and the last
         * recorded status was Scanning or Disconnected, procGetDeviceInfoCheckFailed decides
         * whether the info arrived.
         */
        public Observer<SharedViewModel.Trigger> ob_flagBleJob = new Observer<SharedViewModel.Trigger>() {
            @Override
            public void onChanged(SharedViewModel.Trigger trigger) {
                BleJob job = (BleJob) trigger.getUserObj();
                if ( null == job ) {
                    if ( flagJobGetDevInfo && ( ( BleIntentsDefined.Status.Scanning == bleStatus ) || ( BleIntentsDefined.Status.Disconnected == bleStatus ) ) ) {
                        LogUtil.i(TAG, "ob_flagBleJob : getDeviceInfo done - status=" + bleStatus );
                        procGetDeviceInfoCheckFailed();
                    }
                }
                // Updated after the null check, so the check above still sees whether the job that
                // just ended was get_device_info.
                flagJobGetDevInfo = ( job == BleJob.get_device_info );
                LogUtil.i(TAG, "ob_flagBleJob : " + job );
            }
        };
    };

    /**
     * Created in onViewCreated. bleScan stays null until _startScan, and is left null when no scan
     * instance could be made.
     */
    private ScanResultAdapter scanAdapter;
    private BleScan bleScan = null;

    /**
     * Enabled starts a scan through the view model; fail leaves this screen by way of goBack.
     * Other trigger types are only logged.
     */
    private Observer<SharedViewModel.Trigger> ob_flagBleTurnOn = new Observer<SharedViewModel.Trigger>() {
        @Override
        public void onChanged(SharedViewModel.Trigger trigger) {
            LogUtil.w(TAG, "ob_flagBleTurnOn : " + trigger.getType() );
            SharedViewModel.TriggerType type = trigger.getType();
            if ( SharedViewModel.TriggerType.enabled == type ) {
                mViewModel.setStartScan( true );
            } else if ( SharedViewModel.TriggerType.fail == type ) {
                goBack();
            }
        }
    };

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Updated before the view exists, so messages handled after this point act on this
        // instance.
        gSelf = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.scan_fragment, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus is needed for the key listener to get BACK. Unlike the home button in
        // onOptionsItemSelected, this path calls goBack without checking flagBackEnable.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // Needed so the home button reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

        // Get a new or existing ViewModel from the ViewModelProvider.
        mSharedViewModel = new ViewModelProvider( getActivity() ).get( SharedViewModel.class );
        // ScanViewModel is scoped to this fragment and SharedViewModel to the activity, so only
        // the shared one's triggers and entry fragments are seen by other screens.
        mViewModel = new ViewModelProvider( this ).get( ScanViewModel.class );

        scanAdapter = new ScanResultAdapter();

        binding.rcvlistDev.setAdapter(scanAdapter);

        // Called after the adapter exists, because the observers read scanAdapter.
        subscribe();
    }

    /**
     * All three observers use the view lifecycle, so they stop with the view rather than the
     * fragment.
     */
    private void subscribe() {
        Observer<String> startBindObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable final String mac) {
                // The account is bound to the MAC first, and the active device is refreshed from
                // it; only then is the name set on that device and its base-info observer
                // attached.
                mSharedViewModel.getAccount().userBindDevice(getContext(), mac);
                mSharedViewModel.setActiveDevice(getContext());

                // Both lookups use the maps built by the last setList and give null for a MAC that
                // is not in them.
                String devName = scanAdapter.getDeviceName(mac);
                Device activeDevice = mSharedViewModel.getActiveDevice();
                activeDevice.setName(devName);

                BluetoothDevice bleDev = scanAdapter.getBleDev(mac);
                activeDevice.getFlagBaseInfoChanged().observe(getViewLifecycleOwner(), mVs.ob_flagBaseInfoChanged );
                mVs.bleDev = bleDev;

                mH.sendMessage( mH.obtainMessage( MSG.set_ui_wait_dev_bind.what ) );

                // Records whether the device is already bonded before connecting, which grants one
                // reconnect on the first disconnect.
                mRetryBonding = BleCommon.isDeviceBonded(requireContext(), mac);
                connectDevice(mac);
            }
        };
        mViewModel.getStartBind().observe(getViewLifecycleOwner(), startBindObserver);

        Observer<ScanViewModel.TimerType> timeUpObserver = new Observer<ScanViewModel.TimerType>() {
            @Override
            public void onChanged(@Nullable final ScanViewModel.TimerType timerType) {
                LogUtil.i(TAG, "onChanged : timerType=" + timerType );
                // Only the wait_ble_scan timer ends a scan; other timer types are only logged.
                if ( ScanViewModel.TimerType.wait_ble_scan == timerType ) {
                    mViewModel.setStartScan( false );
                }
            }
        };
        mViewModel.getTypeTimeUp().observe(getViewLifecycleOwner(), timeUpObserver);

        Observer<Boolean> startScanObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable final Boolean isStartScan) {
                LogUtil.i(TAG, "onChanged : isStartScan=" + isStartScan );
                if ( isStartScan ) {
                    // Bluetooth is already on at this point, so the shared Bluetooth-enable
                    // receiver is released before scanning.
                    mSharedViewModel.unregisterReceiver_bleEnable(getContext(), getViewLifecycleOwner());
                    // location service is not needed in Android SDK version >= 31.
                    if ( Build.VERSION.SDK_INT < 31 ) {
                        // Below API 31 scanning needs location enabled. Otherwise the dialog is
                        // shown and no scan starts.
                        if ( !BleCommon.isLocationEnabled( requireContext() ) ) {
                            showMessageDialog();
                            return;
                        }
                    }

                    _startScan();
                } else {
                    LogUtil.i(TAG, "onChanged : uiStop=" + mUiStop + " stop scan ..." );
                    bleScan.stopScan();

                    // After onStop, the scan is still stopped but the list and title are left
                    // alone.
                    if ( mUiStop ) {
                        LogUtil.i(TAG, "onChanged - stop scan - skip update list due to fragment is stop." );
                        return;
                    }
                    binding.tvScanTitle.setText(R.string.please_select_your_device);

                    // The adapter keeps these results and this name map as given, and rebuilds its
                    // address-to-device map from them.
                    List<ScanResult> srs = bleScan.getScanResults();
                    Map<String, String> mapName = bleScan.getAddrNameMap();
                    scanAdapter.setList(srs, mapName);
                }
            }
        };
        mViewModel.getStartScan().observe(getViewLifecycleOwner(), startScanObserver);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i(TAG, "onStart");

        // Paired with the unregister in onStop, so connection callbacks arrive only between these
        // two calls.
        mBleManager.registerCallback(mBleCallback);

        // register this fragment as the current entry
        EntryFragment ef = mViewModel.getEntryFragment();
        // Marks this screen as the current entry. The previous entry is read next to pick the back
        // target.
        mSharedViewModel.setEntryFragment( ef );

        // check if the prev frag is parent frag
        EntryFragment efPrev = mSharedViewModel.getPreviousEntryFragment();
        // When arriving from a parent screen, that screen becomes the back target. It is also
        // saved in shared data, because goBack reads it when the recorded parent is Scan itself.
        if ( ef.isParentFragment( efPrev ) ) {
            // still, use the replaced frag to go back in the future.
            setEF_parent( efPrev );

            // save the replaced frag to pass the next possible child frag till device is bound
            mSharedViewModel.getSelfData().setEf_parent_bindScan( efPrev );
        }

        // init ui
        mVs.ui_init();

        mUiStop = false;

        // Reset to idle before its observer is attached below, so a done left from an earlier
        // attempt is not handled as a new failure.
        mSharedViewModel.setFlagRunDeviceUnbond( new SharedViewModel.Trigger( SharedViewModel.TriggerType.idle ) );


        mSharedViewModel.getFlagBleTurnOn().observe(getViewLifecycleOwner(), ob_flagBleTurnOn);
        // The start trigger asks for Bluetooth, and the observer attached just above reacts to the
        // enabled or fail result.
        mSharedViewModel.setFlagBleTurnOn( new SharedViewModel.Trigger(SharedViewModel.TriggerType.start ) );

        mSharedViewModel.getFlagRunDeviceUnbond().observe(getViewLifecycleOwner(), mVs.ob_flagRunDeviceUnbind );

        mSharedViewModel.getFlagBleStatus().observe(getViewLifecycleOwner(), mVs.ob_flagBleStatus);

        mSharedViewModel.getFlagBleJob().observe(getViewLifecycleOwner(), mVs.ob_flagBleJob );
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.i(TAG, "onStop");

        mUiStop = true;

        mBleManager.unregisterCallback(mBleCallback);
        // A scan still running means no device was chosen, so it is stopped along with the screen.
        if ( bleScan != null ) {
            if (BleScan.ScanState.scanning == bleScan.getScanState()) {
                LogUtil.w(TAG, "onStop : no device selected - stop scanning !");
                bleScan.stopScan();
            }
        }

        // Detached here so Bluetooth-on, status and job triggers are not handled while stopped;
        // onStart attaches them again.
        mSharedViewModel.getFlagBleTurnOn().removeObserver(ob_flagBleTurnOn);

        mSharedViewModel.getFlagBleStatus().removeObserver(mVs.ob_flagBleStatus);

        mSharedViewModel.getFlagBleJob().removeObserver( mVs.ob_flagBleJob );


        EntryFragment ef_here = mViewModel.getEntryFragment();
        EntryFragment ef_next = mSharedViewModel.getEntryFragmentNext().getValue();
        // If the next entry is a child of this screen, it is recorded and this fragment is flagged
        // for reuse. Pending handler messages are then dropped so nothing updates the stopped UI.
        if ( ( null != ef_here ) && ( null != ef_next ) && ef_here.isChildFragment( ef_next ) ) {
            setEf_child( ef_next );
            setFlag_reused(true);
        } else {
            setFlag_reused(false);
        }

        // remove all pending messages so that the stopped UI is not updated
        mH.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LogUtil.i(TAG, "onOptionsItemSelected : flagBackEnable=" + mVs.flagBackEnable );
            // While a binding attempt runs, flagBackEnable is false and the press is consumed
            // without navigating.
            if ( mVs.flagBackEnable )
                goBack();
            return true;
        }
        return false;
    }

    /**
     * A parent of Scan means the real parent is the one saved in onStart; no parent falls back to
     * UserBindDevice. Navigation happens through setEntryFragmentNext.
     */
    private void goBack() {
        // goto parent
        EntryFragment ef_parent = getEF_parent();
        if ( EntryFragment.Scan == ef_parent ) {
            ef_parent = mSharedViewModel.getSelfData().getEf_parent_bindScan();
        } else if ( null == ef_parent ) {
            // back to default parent
            ef_parent = EntryFragment.UserBindDevice;
        }

        mSharedViewModel.setEntryFragmentNext( ef_parent );
    }

    /**
     * Holds the latest scan results and the maps used to resolve a tapped MAC into a name and a
     * BluetoothDevice.
     */
    class ScanResultAdapter
            extends RecyclerView.Adapter<ScanResultAdapter.DeviceViewHolder> {

        /**
         * List of {@link ScanResult}s.
         */
        List<ScanResult> srs;
        Map<String, String> mapName;
        Map<String, BluetoothDevice> mapBleDev;

        /**
         * Creates a view holder based on the layout scan_layout.xml.
         */
        @Override
        public ScanResultAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ScanLayoutBinding binding = DataBindingUtil.inflate(
                    getLayoutInflater(),
                    R.layout.scan_layout,
                    parent,
                    false);
            return new DeviceViewHolder(binding);
        }

        /**
         * Shows the scanned device at the given position.
         */
        @Override
        public void onBindViewHolder(ScanResultAdapter.DeviceViewHolder holder, int position) {
            ScanResult sr = srs.get(position);
            String addr = sr.getDevice().getAddress();
            // The name is null when the name map has no entry for this address, and the row then
            // shows no name.
            String name = mapName.get(addr);

            holder.bind(sr.getDevice(), name);
        }

        /**
         * The getItemCount() method returns the number of items in the data set held by the adapter.
         *
         * @return Number of items.
         */
        @Override
        public int getItemCount() {
            // Before the first setList the list is null, so the RecyclerView shows no rows.
            if (srs == null)
                return 0;
            return srs.size();
        }

        public BluetoothDevice getBleDev(String mac) {
            return mapBleDev.get(mac);
        }

        public String getDeviceName(String mac) {
            return mapName.get(mac);
        }

        public void setList(List<ScanResult> list, Map<String, String> mapName) {
            srs = list;
            this.mapName = mapName;

            // Rebuilt on every setList. When several results share an address, the last one wins.
            mapBleDev = new HashMap<>();
            BluetoothDevice bd;
            String addr;
            for (int i = 0; i < list.size(); i++) {
                bd = list.get(i).getDevice();
                addr = bd.getAddress();
                mapBleDev.put(addr, bd);
            }
            notifyDataSetChanged();
        }

        /**
         * View holder for one scanned device, based on the layout scan_layout.xml.
         */
        class DeviceViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            ScanLayoutBinding binding;
            BluetoothDevice dev;
            String name;

            public DeviceViewHolder(ScanLayoutBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // The whole row is the click target, and a tap starts binding for that row's
                // device.
                binding.getRoot().setOnClickListener(this);
            }

            /**
             * Shows the address and name of the given device.
             */
            void bind(BluetoothDevice bd, String name) {
                // A null device leaves the holder's previous device in place, so a tap on that row
                // uses the older address.
                if (bd == null) {
                    LogUtil.e(TAG, "bind : null==ScanResult!");
                    return;
                }
                this.dev = bd;
                this.name = name;
                binding.tvMac.setText(bd.getAddress());
                binding.tvName.setText(name);
            }

            @Override
            public void onClick(View v) {
                // Start binding the selected device
                mViewModel.setStartBind(dev.getAddress());
            }
        }
    }

    /**
     * Ask the user to turn on location service.
     */
    private void showMessageDialog() {
        // Button 1 opens the system location settings. Any other button goes back. No scan is
        // started from either choice here.
        new DialogMessage(
                getString(R.string.info),
                getString(R.string.request_enable_location),
                getString(R.string.allow),
                getString(R.string.reject),
                new BaseDialogFragment.Callback() {
                    public void onDialogButtonClick(BaseDialogFragment dlg, int whichButtonFragment) {
                        if (1 == whichButtonFragment) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            requireActivity().startActivity(intent);
                        } else {
                            // rejected
                            goBack();
                        }
                    }
                },
                null
        ).show(getParentFragmentManager(), "MessageDialog");
    }

    /**
     * Start BLE scan
     */
    private void _startScan() {

        // Scans for the default model's service UUID when filtering is on.
        ArrayList<UUID> fuuids = new ArrayList<UUID>();
        fuuids.add(Constant.DEFAULT_model.getServiceUuid());

        // The filter preference defaults to true. With it off, the scan is created with no UUID
        // list and an empty name.
        if (PrefSettings.isEnableDeviceScanFilter(getContext(), true))
            bleScan = BleScan.createBleScanInstance(getActivity(), fuuids, "ULANI");
        else
            bleScan = BleScan.createBleScanInstance(getActivity(), null, "");

        if (bleScan != null) {
            LogUtil.i(TAG, "onChanged : start scan ...");
            binding.tvScanTitle.setText(R.string.scanning_device_3dot);
            bleScan.startScan();
            // After 5000 ms the view model's timer reports wait_ble_scan, and timeUpObserver then
            // stops the scan and fills the list.
            mViewModel.timerStart(ScanViewModel.TimerType.wait_ble_scan, 5000);
        } else {
            Toast.makeText(getActivity(), R.string.unable_to_start_scanning, Toast.LENGTH_LONG).show();
            LogUtil.e(TAG, "onChanged : unable to start scan ...");
        }
    }


    //-----------connection----------
    private boolean mRetryBonding = true;
    /**
     * Requested in onDeviceReady; the size actually granted comes back in onMtuChanged.
     */
    private final int MAXIMUM_MTU = 517;
    /**
     * Created by each getDeviceInfo call and emptied and unregistered in onMultiEnd.
     */
    private ISendMultiExecutor mMultiExecutor = null;

    private void connectDevice(final String macAddr) {
        // A fresh Ulani supplies the notify UUID list. Bonding is required, a connect attempt
        // times out after 15000 ms, and retries are 300 ms apart. The outcome comes back through
        // mBleCallback.
        IBaseDisplayDevice mdl = new Ulani();
        BleConnectorSetting.Builder builder = new BleConnectorSetting.Builder();
        builder.setNotifyUuid(mdl.getNotifyUuidList());
        builder.setNeedBonded(true);
        builder.setConnectTimeout(15 * 1000);
        builder.setRetryInterval(300);
        mBleManager.connect(macAddr, builder.build());
    }

    private void requestMtu(final int reqMtuSize) {
        // Asynchronous: the reply arrives in onMtuChanged, which starts the info reads.
        mGattHolder.getBluetoothGatt().requestMtu(reqMtuSize);
    }

    private void getDeviceInfo(final GattHolder gattHolder) {
        // Three characteristic reads and two response-expecting writes, all sharing one GATT
        // holder. Each executor gets an id so onEnd can route its bytes to the right field.
        ReadUuidExecutor readDevNameExecutor = new ReadUuidExecutor(gattHolder);
        readDevNameExecutor.setId(EXECUTOR_READ_DEVICE_NAME);
        readDevNameExecutor.setName("Read DeviceName");
        readDevNameExecutor.setUuid("00002a00-0000-1000-8000-00805f9b34fb");
        ReadUuidExecutor readModelNameExecutor = new ReadUuidExecutor(gattHolder);
        readModelNameExecutor.setId(EXECUTOR_READ_MODEL_NAME);
        readModelNameExecutor.setName("Read ModelName");
        readModelNameExecutor.setUuid("00002a24-0000-1000-8000-00805f9b34fb");
        ReadUuidExecutor readFwVersionExecutor = new ReadUuidExecutor(gattHolder);
        readFwVersionExecutor.setId(EXECUTOR_READ_FW_VERSION);
        readFwVersionExecutor.setName("FW Version");
        readFwVersionExecutor.setUuid("00002a26-0000-1000-8000-00805f9b34fb");

        // The serial-number and battery requests write to the same characteristic and differ only
        // in the command bytes taken from Ulani.
        WriteUuidExecutor getSnExecutor = new WriteUuidExecutor(gattHolder);
        getSnExecutor.setId(EXECUTOR_READ_GET_SN);
        getSnExecutor.setName("Get SN");
        getSnExecutor.setUuid("1234A201-7CBC-11E9-8F9E-2A86E4085A59");
        getSnExecutor.setNeedResponse(true);
        getSnExecutor.setWriteData(Ulani.Companion.getREAD_DEVICE_INFO());

        WriteUuidExecutor readBatteryLevelExecutor = new WriteUuidExecutor(gattHolder);
        readBatteryLevelExecutor.setId(EXECUTOR_READ_GET_BATTERY_LEVEL);
        readBatteryLevelExecutor.setName("Get Battery Level");
        readBatteryLevelExecutor.setUuid("1234A201-7CBC-11E9-8F9E-2A86E4085A59");
        readBatteryLevelExecutor.setNeedResponse(true);
        readBatteryLevelExecutor.setWriteData(Ulani.Companion.getBATTERY_LEVEL());

        mMultiExecutor = new SendMultiExecutor(gattHolder);
        mMultiExecutor.registerListener(mMultiExecutorListener);

        mMultiExecutor.addExecutor(readDevNameExecutor);
        mMultiExecutor.addExecutor(readModelNameExecutor);
        mMultiExecutor.addExecutor(readFwVersionExecutor);
        mMultiExecutor.addExecutor(getSnExecutor);
        mMultiExecutor.addExecutor(readBatteryLevelExecutor);
        mMultiExecutor.start();
    }

    /**
     * Must stay distinct: onEnd tells results apart only by these ids.
     */
    private final int EXECUTOR_READ_DEVICE_NAME = 0;
    private final int EXECUTOR_READ_MODEL_NAME = 1;
    private final int EXECUTOR_READ_FW_VERSION = 2;
    private final int EXECUTOR_READ_GET_SN = 3;
    private final int EXECUTOR_READ_GET_BATTERY_LEVEL = 4;
    private ISendMultiExecutor.MultiExecutorListener mMultiExecutorListener = new ISendMultiExecutor.MultiExecutorListener() {
        @Override
        public void onStart(int id) {

        }

        @Override
        public void onProgressChanged(int id, int current, int max) {

        }

        @Override
        public void onEnd(int id, int result, int failReason) {

            // A null executor means the id is unknown to the multi executor, and the result is
            // dropped.
            IBaseExecutor executor = mMultiExecutor.getExecutor(id);
            if (executor == null) {
                LogUtil.e(TAG, "Get null executor for item $id");
                return;
            }

            int executorId = executor.getId();
            if (executor instanceof ReadUuidExecutor) {
                ReadUuidExecutor readExecutor = (ReadUuidExecutor) executor;
                byte[] readData = readExecutor.getUuidPropertyValue();
                // Null or empty data leaves the stored value unchanged.
                if (readData != null && readData.length > 0) {
                    if (executorId == EXECUTOR_READ_DEVICE_NAME) {
                        LogUtil.e(TAG, "Device Name = " + new String(readData));
                        // The bytes are decoded with the platform default charset, which is UTF-8
                        // on Android.
                        mDeviceName = new String(readData);

                    } else if (executorId == EXECUTOR_READ_MODEL_NAME) {
                        LogUtil.e(TAG, "Model Name = " + new String(readData));
                        mModelName = new String(readData);

                    } else if (executorId == EXECUTOR_READ_FW_VERSION) {
                        LogUtil.e(TAG, "FW Version = " + new String(readData));
                        mFwVersion = new String(readData);
                    }
                }
            } else if (executor instanceof WriteUuidExecutor) {
                WriteUuidExecutor writeExecutor = (WriteUuidExecutor) executor;
                byte[] readData = writeExecutor.getResponseData();
                if (readData != null && readData.length > 0) {
                    // More than 7 bytes are required. The serial is taken from offset 7 with
                    // length minus 7: for example, a 12-byte reply gives offset 7 and count 5.
                    if (executorId == EXECUTOR_READ_GET_SN && readData.length > 7) {
                        LogUtil.e(TAG, "SN = " + new String(ArrayUtil.INSTANCE.subByteArray(readData, 7, readData.length - 7)));
                        mSn = new String(ArrayUtil.INSTANCE.subByteArray(readData, 7, readData.length - 7));

                    } else if (executorId == EXECUTOR_READ_GET_BATTERY_LEVEL) {
                        LogUtil.e(TAG, "Battery Level = " + ArrayUtil.INSTANCE.byteArrayToHexString(readData, " "));
                        // Masking turns the signed byte into 0 to 255. For example, the byte 0x9C
                        // reads as -100 in Java and becomes 156.
                        mBatteryLevel = readData[1] & 0xFF;
                    }
                }
            }
        }

        @Override
        public void onItemComplete(int id) {

        }

        @Override
        public void onMultiStart() {
            LogUtil.e(TAG, "onMultiStart");
        }

        @Override
        public void onMultiEnd(int result, int failReason) {
            LogUtil.e(TAG, "onMultiEnd");

            // Resolved before disconnecting, while the holder still gives the device address. The
            // result is null if the adapter never listed that address.
            BluetoothDevice bleDev = scanAdapter.getBleDev(mGattHolder.getBluetoothGatt().getDevice().getAddress());

            // The later onDisconnected sees this holder's own address with retry off, so it only
            // clears mGattHolder rather than failing the bind.
            mGattHolder.getBluetoothGatt().disconnect();

            mMultiExecutor.clearExecutor();
            mMultiExecutor.unregisterListener();

            // Saved before init_active_device is posted, so the active device already holds the
            // read values when that message is handled.
            saveDeviceInfo();
            mH.post(() -> mSharedViewModel.setPassMsg( new PassMsg(MainActivity.MSG.init_active_device.getWhat(), 0, 0, bleDev ) ) );
            // 200 ms later, wait_dev_info ok starts the sync job and moves to BondInfo.
            mH.sendMessageDelayed( mH.obtainMessage( MSG.wait_dev_info.what, ARG1.ok.arg1, 0 ), 200 );
        }
    };

    /**
     * Copies the values read by the executors onto the active device and stamps the battery level
     * with the current time. Nothing is copied when no active device is set.
     */
    private void saveDeviceInfo() {
        Device dev = mSharedViewModel.getActiveDevice();
        if (dev == null) {
            LogUtil.e(TAG, "active device not set !");
            return;
        }

        dev.setName(mDeviceName);
        dev.setModel(mModelName);
        dev.setVersion(mFwVersion);
        dev.setSn(mSn);
        dev.setBattery(mBatteryLevel, System.currentTimeMillis());
    }
}
