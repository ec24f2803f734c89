/*
 * Shows the active paired device's version, name, MAC, SN and battery, lets the user unbind it,
 * and runs a recovery flow when the stored SN is not valid. On start it polls bonding and SN
 * through mH and asks the server for the last SN/MAC. The recovery flow is a small state machine
 * in mRecoverMacStep. It scans for and connects to the device, writes MAC+SN, then on a second
 * scan reads model, firmware and battery and records the binding. BLE callbacks, executor results
 * and button listeners all share that step and the m* fields, and every UI change from BLE
 * callbacks is posted through mH.
 */
package com.mirodex.store.ntxcalendar.ui.user;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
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
import com.mirodex.blelibrary.kt.scan.BleScannerSetting;
import com.mirodex.blelibrary.kt.scan.ScannedDevice;
import com.mirodex.blelibrary.kt.util.ArrayUtil;
import com.mirodex.store.ntxcalendar.Account;
import com.mirodex.store.ntxcalendar.BleJob;
import com.mirodex.store.ntxcalendar.Device;
import com.mirodex.store.ntxcalendar.EntryFragment;
import com.mirodex.store.ntxcalendar.MainActivity;
import com.mirodex.store.ntxcalendar.R;
import com.mirodex.store.ntxcalendar.SharedViewModel;
import com.mirodex.store.ntxcalendar.SubFragment;
import com.mirodex.store.ntxcalendar.background.datalayer.device.Ulani;
import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.ble.BleCommon;
import com.mirodex.store.ntxcalendar.databinding.BondInfoFragmentBinding;
import com.mirodex.store.ntxcalendar.rest.LinkedDevice;
import com.mirodex.store.ntxcalendar.rest.RestRepository;
import com.mirodex.store.ntxcalendar.rest.RunAction;
import com.mirodex.store.ntxcalendar.rest.RunDeviceLastId;
import com.mirodex.store.ntxcalendar.tool.MAC;
import com.mirodex.store.ntxcalendar.tool.PassMsg;
import com.mirodex.store.ntxcalendar.ui.dlg.MsgDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class BondInfoFragment extends SubFragment {

	private static final String TAG = BondInfoFragment.class.getSimpleName();

	private BondInfoViewModel mViewModel = null;
	private BondInfoFragmentBinding binding = null;
	private BondInfoFragment mSelf = null;
	private SharedViewModel mSharedViewModel = null;

	/**
	 * Largest MTU requested once the device is ready; the value actually granted arrives in
	 * onMtuChanged and is stored on the GattHolder.
	 */
	private final int MAXIMUM_MTU = 517;
	/**
	 * Ids tag each executor so onEnd can tell which response arrived; they only need to be
	 * distinct within one SendMultiExecutor batch.
	 */
	private final int EXECUTOR_READ_DEVICE_NAME = 0;
	private final int EXECUTOR_READ_MODEL_NAME = 1;
	private final int EXECUTOR_READ_FW_VERSION = 2;
	private final int EXECUTOR_READ_GET_SN = 3;
	private final int EXECUTOR_READ_GET_BATTERY_LEVEL = 4;
	private final int EXECUTOR_WRITE_MAC_SN = 10;
	private final int EXECUTOR_DISCONNECT = 11;

	/**
	 * Recovery steps: NONE hides every recovery panel, WRITE_DATA connects and writes MAC/SN, BOND
	 * waits for the user to rescan and then reads device info, FAIL shows the retry panel;
	 * changeUiByStep maps each step to one panel.
	 */
	private final int RECOVER_MAC_STEP_NONE = 0;
	private final int RECOVER_MAC_STEP_WRITE_DATA = 1;
	private final int RECOVER_MAC_STEP_BOND = 2;
	private final int RECOVER_MAC_STEP_FAIL = 3;

	/**
	 * Read by nearly every BLE callback to decide what a connect, disconnect or finished batch
	 * means, so it must be set before the scan that starts each stage.
	 */
	private int mRecoverMacStep = RECOVER_MAC_STEP_NONE;
	/**
	 * Filled by onEnd from the BOND-step batch and copied onto the active Device in onMultiEnd;
	 * empty or null reads leave the previous value.
	 */
	private String mDeviceName = "";
	private String mModelName = "";
	private String mFwVersion = "";
	private int mBatteryLevel = 0;

	/**
	 * mVs keeps unbind and back-navigation state; mH runs the bond/SN polling messages and is the
	 * queue that BLE callbacks post their UI work to.
	 */
	Vars mVs = new Vars();
	BondInfoHandler mH = new BondInfoHandler();

	/**
	 * Set only by saveDeviceSn from the server reply; mSn and mMac are written to the device in
	 * writeDeviceSn, and mMac is also the address scanned for in the BOND step.
	 */
	private String mSn = "";
	private String mMac = "";
	/**
	 * True only when the write response equals Ulani.WRITE_MAC_SN_SUCCESS; it gates the Next
	 * button, the rescan button, the unbind after the Disconnect write and how onDisconnected
	 * reacts.
	 */
	private boolean mWriteMacSnSuccess = false;
	private int mRetry = 0;

	/**
	 * Set in onDeviceReady and cleared in onDisconnected; requestMtu, the executors and onMultiEnd
	 * dereference it, so they must run only while a connection is up.
	 */
	private GattHolder mGattHolder = null;
	private BleManager mBleManager = BleManager.Companion.getInstance();

	/**
	 * Registered in onStart and unregistered in onStop, so scan and connection events reach this
	 * fragment only while it is started.
	 */
	private BleCallbackImpl mBleCallback = new BleCallbackImpl() {
		@Override
		public void onScanTimeout() {
			mH.post(new Runnable() {
				@Override
				public void run() {
					// A timeout while looking for the device to write to ends the flow in the fail
					// panel; in the BOND step only a snackbar is shown, so the user can press scan
					// again.
					if (mRecoverMacStep == RECOVER_MAC_STEP_WRITE_DATA) {
						mRecoverMacStep = RECOVER_MAC_STEP_FAIL;
						changeUiByStep();
					} else {
						Snackbar.make(binding.layoutRecoverMacSnStep2.btnScanDevice, "Scan fail", Snackbar.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void onDeviceScanned(ArrayList<ScannedDevice> deviceList) {
			LogUtil.d(TAG, "onDeviceScanned");
			// The first result is taken as the target; scanDevice narrows the scan to one address.
			if (deviceList.size() > 0) {
				mBleManager.stopScan();
				connectDevice(deviceList.get(0).getBluetoothDevice().getAddress());
			}
		}

		@Override
		public void onConnectFail(String deviceAddress, int status) {
			// A connect failure takes the same path as a failed write, ending in the fail panel.
			handleWriteMacSnFail(deviceAddress);
		}

		@Override
		public void onDisconnected(String deviceAddress, int status) {
			LogUtil.e(TAG, "onDisconnected:" + deviceAddress);
			// The holder is cleared only when the disconnected address is the one it holds, so a
			// late disconnect from another device leaves the current connection in place.
			if (mGattHolder != null && mGattHolder.getBluetoothGatt().getDevice().getAddress().equalsIgnoreCase(deviceAddress)) {
				mGattHolder = null;
			}
			// Outside the recovery flow a disconnect only clears the holder.
			if (mRecoverMacStep == RECOVER_MAC_STEP_NONE) {
				return;
			}
			// After a successful write, a disconnect in WRITE_DATA follows the Disconnect write
			// and is ignored while the user presses Next; in BOND it is reported as a connect
			// failure. Without a successful write, any disconnect counts as a failed write.
			if (mWriteMacSnSuccess) {
				if (mRecoverMacStep == RECOVER_MAC_STEP_WRITE_DATA) {
				} else if (mRecoverMacStep == RECOVER_MAC_STEP_BOND) {
					mH.post(new Runnable() {
						@Override
						public void run() {
							Snackbar.make(binding.layoutRecoverMacSnStep2.btnScanDevice, "Connect fail", Snackbar.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				handleWriteMacSnFail(deviceAddress);
			}
		}

		@Override
		public void onDeviceReady(GattHolder gattHolder) {
			LogUtil.e(TAG, "onDeviceReady:" + gattHolder.getBluetoothGatt().getDevice().getAddress());
			// Stored before requestMtu because requestMtu reads mGattHolder.
			mGattHolder = gattHolder;
			requestMtu(MAXIMUM_MTU);
		}

		@Override
		public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
			LogUtil.e(TAG, "onMtuChanged:" + mtu);
			// Once the MTU is set, the step picks the batch: BOND reads device info right away,
			// and WRITE_DATA writes MAC/SN after a 500 ms delay.
			mGattHolder.setMtu(mtu);
			if (mRecoverMacStep == RECOVER_MAC_STEP_BOND) {
				getDeviceInfo(mGattHolder);
			} else if (mRecoverMacStep == RECOVER_MAC_STEP_WRITE_DATA) {
				mH.postDelayed(new Runnable() {
					@Override
					public void run() {
						writeDeviceSn();
					}
				}, 500);
			}
		}
	};

	/**
	 * Replaced by each writeDeviceSn or getDeviceInfo batch; the single listener below serves
	 * both, so it branches on the step and the executor id.
	 */
	private ISendMultiExecutor mMultiExecutor = null;
	private ISendMultiExecutor.MultiExecutorListener mMultiExecutorListener = new ISendMultiExecutor.MultiExecutorListener() {
		@Override
		public void onMultiStart() {

		}

		@Override
		public void onMultiEnd(int result, int errorCode) {
			LogUtil.e(TAG, "onMultiEnd");
			// Executors and listener are dropped so the next batch starts from an empty executor.
			mMultiExecutor.clearExecutor();
			mMultiExecutor.unregisterListener();
			// Only the BOND batch finishes here; the WRITE_DATA batch is handled per executor in
			// onEnd.
			if (mRecoverMacStep == RECOVER_MAC_STEP_BOND) {
				// The device is looked up now, before the disconnect below, because the posted
				// runnable runs later, when onDisconnected may already have set mGattHolder to
				// null.
				BluetoothDevice bluetoothDevice = mBleManager.getRemoteDevice(MAC.createInstance(mMac).toString(":", true));
				mH.post(new Runnable() {
					@Override
					public void run() {
						//  bond device
						mSharedViewModel.getAccount().userBindDevice(getContext(), mMac);
						// set active device.
						Device device = mSharedViewModel.setActiveDevice(getContext());
						// With no active device, the fetched name, model, version, SN and battery
						// are not stored.
						if (null != device) {
							device.setName(bluetoothDevice.getName());
							device.setModel(mModelName);
							device.setVersion(mFwVersion);
							device.setSn(mSn);
							device.setBattery(mBatteryLevel, System.currentTimeMillis());
							device.updateDeviceFile(getContext());
						}

						// create queue job - sync device link
						PassMsg pm1 = new PassMsg(MainActivity.MSG.job_sync_device_link.getWhat());
						// The SN from the server (mSn) becomes the device's SN, and a device-link
						// sync job is queued through the activity.
						mSharedViewModel.setPassMsg(pm1);

						// step clear
						mRecoverMacStep = RECOVER_MAC_STEP_NONE;

						// The step returns to NONE before changeUiByStep so all recovery panels
						// are hidden.
						updateDeviceInfo();

						changeUiByStep();

						if (null != device) {
							showUiBySnValidity(device.isSnValid(device.getSn()));
						}

						// init active
						PassMsg pm2 = new PassMsg(MainActivity.MSG.init_active_device.getWhat(), 0, 0, bluetoothDevice);
						mSharedViewModel.setPassMsg(pm2);
					}
				});

				// disconnect device
				if (mGattHolder != null) {
					mGattHolder.getBluetoothGatt().disconnect();
				}
			}
		}

		@Override
		public void onStart(int executorId) {

		}

		@Override
		public void onEnd(int executorId, int result, int errorCode) {
			// The executor is found by the id the batch reports; a null lookup is logged and the
			// result is dropped.
			IBaseExecutor<IBaseExecutor.Listener> executor = mMultiExecutor.getExecutor(executorId);
			if (null == executor) {
				LogUtil.e(TAG, "Get null executor for item $itemId");
				return;
			}

			int id = executor.getId();
			// Read executors carry the characteristic value, while write executors carry the
			// response the device sends back to the command.
			if (executor instanceof ReadUuidExecutor) {
				byte[] data = ((ReadUuidExecutor) executor).getUuidPropertyValue();
				if (data != null && data.length > 0) {
					if (id == EXECUTOR_READ_DEVICE_NAME) {
						LogUtil.e(TAG, "Device Name = " + new String(data));
						mDeviceName = new String(data);
					} else if (id == EXECUTOR_READ_MODEL_NAME) {
						LogUtil.e(TAG, "Model Name = " + new String(data));
						mModelName = new String(data);
					} else if (id == EXECUTOR_READ_FW_VERSION) {
						LogUtil.e(TAG, "FW Version = " + new String(data));
						mFwVersion = new String(data);
					}
				}
			} else if (executor instanceof WriteUuidExecutor) {
				byte[] data = ((WriteUuidExecutor) executor).getResponseData();
				LogUtil.e(TAG, ArrayUtil.INSTANCE.byteArrayToHexString(data, ""));
				if (data != null && data.length > 0) {
					if (id == EXECUTOR_WRITE_MAC_SN) {
						// Success needs an exact byte-for-byte match; any other response leaves
						// the flag false, and the later disconnect then ends in the fail panel.
						mWriteMacSnSuccess = Arrays.equals(data, Ulani.WRITE_MAC_SN_SUCCESS);
					} else if (id == EXECUTOR_DISCONNECT) {
						// Unbinding starts only after a successful MAC/SN write. The step is still
						// WRITE_DATA, so when the wait dialog closes ob_flagWaitUnbindDlgExit does
						// not navigate back, and the user stays to press Next.
						mH.post(new Runnable() {
							@Override
							public void run() {
								if (mWriteMacSnSuccess) {
									// runUnbound
									runUnbound(R.string.unbind_device);
								}
							}
						});
					} else if (id == EXECUTOR_READ_GET_SN) {
						// The SN follows a 7-byte header; a 17-byte response gives a 10-byte SN
						// taken from index 7, and responses of 7 bytes or fewer leave mSn
						// unchanged.
						if (data.length > 7) {
							LogUtil.e(TAG, "SN = " + new String(ArrayUtil.INSTANCE.subByteArray(data, 7, data.length - 7)));
							mSn = new String(ArrayUtil.INSTANCE.subByteArray(data, 7, data.length - 7));
						}
					} else if (id == EXECUTOR_READ_GET_BATTERY_LEVEL) {
						LogUtil.e(TAG, "Battery Level = " + ArrayUtil.INSTANCE.byteArrayToHexString(data, " "));
						// The second response byte is read unsigned, so 0xC8 gives 200 rather than
						// -56.
						mBatteryLevel = data[1] & 0xff;
					}
				}
			}
		}

		@Override
		public void onItemComplete(int itemId) {

		}

		@Override
		public void onProgressChanged(int itemId, int progress, int total) {

		}
	};

	public static BondInfoFragment newInstance() {
		return new BondInfoFragment();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Stored as a self-reference; binding lives as long as the view and is used by every UI
		// method below.
		mSelf = this;
		binding = DataBindingUtil.inflate(inflater, R.layout.bond_info_fragment, container, false);
		return binding.getRoot();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The root view takes focus so its key listener receives the hardware back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back is consumed on ACTION_DOWN and sent through goBack, so navigation follows
				// the same parent rules as the toolbar home button; other keys pass through.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						((BondInfoFragment.Vars) mVs).goBack();
						return true;
					}
				}
				return false;
			}
		});

		// The shared model is scoped to the activity so it outlives this fragment, while
		// BondInfoViewModel is scoped to the fragment.
		mSharedViewModel = new ViewModelProvider(getActivity()).get(SharedViewModel.class);
		mViewModel = new ViewModelProvider(this).get(BondInfoViewModel.class);
		// When a toolbar is shown, the home icon is handled in onOptionsItemSelected.
		setHasOptionsMenu(mViewModel.getEntryFragment().isHasToolbar());
		setupUiListeners();
		subscribe();
	}

	/**
	 * onStart sets updateDeviceInfo on the view model, and this observer turns that event into a
	 * refresh of the device fields; it is bound to the view lifecycle.
	 */
	private void subscribe() {
		Observer<BondInfoViewModel.Event> observer = new Observer<BondInfoViewModel.Event>() {
			@Override
			public void onChanged(BondInfoViewModel.Event event) {
				if (BondInfoViewModel.Event.updateDeviceInfo == event) {
					updateDeviceInfo();
				}
			}
		};
		mViewModel.getEvent().observe(getViewLifecycleOwner(), observer);
	}

	private void setupUiListeners() {
		binding.btnUnbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runUnbound(R.string.unbind_device);
			}
		});

		binding.layoutRecoverMacSnStep1.btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next moves to the rescan panel only after a successful write in WRITE_DATA;
				// otherwise the click does nothing.
				if (mWriteMacSnSuccess && mRecoverMacStep == RECOVER_MAC_STEP_WRITE_DATA) {
					mRecoverMacStep = RECOVER_MAC_STEP_BOND;
					changeUiByStep();
				}
			}
		});

		binding.layoutRecoverMacSnStep2.btnScanDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rescan runs only in the BOND step and when no scan is in progress. It first
				// resumes the app's BLE job queue, which the recover click blocked, then scans for
				// the MAC the server returned, in colon form.
				if (mWriteMacSnSuccess) {
					if (mRecoverMacStep == RECOVER_MAC_STEP_BOND) {
						if (!mBleManager.isScanning()) {
							// create queue job - resume ble job queue
							PassMsg pm1 = new PassMsg(MainActivity.MSG.resume_ble_job_queue.getWhat(), 0, 0, null);
							mSharedViewModel.setPassMsg(pm1);

							MAC mac = MAC.createInstance(mMac);
							String deviceAddress = mac.toString(":", true);
							scanDevice(deviceAddress);
						}
					}
				}
			}
		});

		// Shared by the recover button and the fail panel's retry button. It resets the success
		// flag and retry count, blocks the app's BLE job queue, enters WRITE_DATA and scans for
		// the active device's own MAC.
		View.OnClickListener recoverClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWriteMacSnSuccess = false;
				mRetry = 0;

				// create queue job - block ble job queue
				PassMsg pm1 = new PassMsg(MainActivity.MSG.block_ble_job_queue.getWhat(), 1, 0, null);
				mSharedViewModel.setPassMsg(pm1);

				mRecoverMacStep = RECOVER_MAC_STEP_WRITE_DATA;
				changeUiByStep();

				Device device = mSharedViewModel.getActiveDevice();
				MAC mac = device.getMac();
				String deviceAddress = mac.toString(":", true);
				scanDevice(deviceAddress);
			}
		};

		binding.btnRecoverMacSn.setOnClickListener(recoverClickListener);
		binding.layoutRecoverMacSnFail.btnRecoverMacSnRetry.setOnClickListener(recoverClickListener);
	}

	/**
	 * An id of -1 skips the wait dialog. Otherwise the dialog cannot be cancelled and closes when
	 * ob_flagRunDeviceUnbind receives the done trigger. The start trigger is kept in tLastUnbind.
	 */
	void runUnbound(int nAlertString) {
		if (-1 != nAlertString) {
			mVs.dlg_waitUnbind = new MsgDialog(getContext(), getLayoutInflater());
			mVs.dlg_waitUnbind.getFlagDlgExit().observe(getViewLifecycleOwner(), mVs.ob_flagWaitUnbindDlgExit);
			mVs.dlg_waitUnbind.setAlertMsg(getString(nAlertString));
			mVs.dlg_waitUnbind.setCancelable(false);
			mVs.dlg_waitUnbind.show();
		}

		// trigger and wait !
		mVs.flagUnbind = true;
		LogUtil.w(TAG, "runUnbound : user runUnbound device - start !!!");
		SharedViewModel.Trigger trigger = new SharedViewModel.Trigger(SharedViewModel.TriggerType.start, System.currentTimeMillis());
		mSharedViewModel.setFlagRunDeviceUnbond(trigger);
		mVs.tLastUnbind = trigger;
	}

	/**
	 * Holds the observers and unbind state tied to this fragment, plus the back navigation used by
	 * the back key, the toolbar and finished unbinds.
	 */
	class Vars {
		long onStartTime = 0;
		/**
		 * Any base-info change refreshes the screen; an SN change is also written to the device
		 * file so it persists.
		 */
		public Observer<Device.BaseInfoType> ob_flagBaseInfoChanged = new Observer<Device.BaseInfoType>() {
			@Override
			public void onChanged(Device.BaseInfoType changed) {
				LogUtil.i(TAG, "ob_flagBaseInfoChanged : " + changed);
				updateDeviceInfo();

				if (Device.BaseInfoType.SN == changed) {
					Device device = mSharedViewModel.getActiveDevice();
					device.updateDeviceFile(getContext());
				}
			}
		};

		/**
		 * The observer removes itself and drops the dialog. During WRITE_DATA the user stays on
		 * this screen for the next step; otherwise the fragment navigates back.
		 */
		public Observer<Boolean> ob_flagWaitUnbindDlgExit = new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean exit) {
				LogUtil.i(TAG, "ob_flagWaitUnbindDlgExit : done.");
				dlg_waitUnbind.getFlagDlgExit().removeObserver(ob_flagWaitUnbindDlgExit);
				dlg_waitUnbind = null;
				if (mRecoverMacStep == RECOVER_MAC_STEP_WRITE_DATA) {
				} else {
					goBack();
				}
			}
		};
		/**
		 * Only the done trigger acts. Without a dialog it goes back at once; with one it dismisses
		 * the dialog, and ob_flagWaitUnbindDlgExit decides the navigation.
		 */
		public Observer<SharedViewModel.Trigger> ob_flagRunDeviceUnbind = new Observer<SharedViewModel.Trigger>() {
			@Override
			public void onChanged(SharedViewModel.Trigger tNew) {
				if (SharedViewModel.TriggerType.done != tNew.getType()) {
					LogUtil.i(TAG, "ob_flagRunDeviceUnbind - " + tNew.getType());
					return;
				} else {
					if (null == dlg_waitUnbind) {
						goBack();
					} else {
						dlg_waitUnbind.dismiss();
					}
				}
				LogUtil.i(TAG, "ob_flagRunDeviceUnbind - " + tNew.getType() + " back to previous fragment ~");
			}
		};

		boolean flagUnbind = false;
		MsgDialog dlg_waitUnbind = null;

		// ### variable area
		SharedViewModel.Trigger tLastUnbind;

		// #############################################
		// ###                mac area               ###
		// #############################################
		String mac = null;

		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		// #############################################
		// ###           for all GO back area        ###
		// #############################################
		public void goBack() {
			// A Scan parent is replaced by the parent saved for the bind-scan path. If that is
			// null, for example after onStop has cleared it, navigation falls back to UserSetup.
			EntryFragment parent = getEF_parent();
			EntryFragment next = parent;
			if (EntryFragment.Scan == parent) {
				next = mSharedViewModel.getSelfData().getEf_parent_bindScan();
			}
			if (null == next) {
				LogUtil.e(TAG, "Next fragment is null, force set to UserSetup fragment");
				next = EntryFragment.UserSetup;
			}
			LogUtil.e(TAG, "Go back. Parent = " + parent + ", Next = " + next);
			mSharedViewModel.setEntryFragmentNext(next);
		}
	}

	/**
	 * Polls on the main thread. check_bond repeats every 500 ms until the MAC in mVs is paired,
	 * then moves to check_sn. check_sn repeats every 1 s while the SN is empty and the battery
	 * level is above 0; otherwise it queues get_device_info.
	 */
	class BondInfoHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message message) {
			// Unknown codes map to null and match no branch below.
			MSG msg = MSG.getInstance(message.what);
			LogUtil.i(TAG, "handleMessage : " + msg);
			if (MSG.check_bond == msg) {
				boolean bonded = BleCommon.isDeviceBonded(getContext(), mVs.getMac());
				if (bonded) {
					LogUtil.i(TAG, "[" + msg + "]  : device is paired !");
					sendMessageDelayed(obtainMessage(MSG.check_sn.what), 500);
				} else {
					sendMessageDelayed(obtainMessage(MSG.check_bond.what), 500);
				}
			} else if (MSG.check_sn == msg) {
				Device device = mSharedViewModel.getActiveDevice();
				if (null == device) {
					LogUtil.e(TAG, "check_sn : no active device - check device info later !");
					// With no active device yet, a device-info job is queued after 10 s instead of
					// polling again.
					sendMessageDelayed(obtainMessage(MSG.queueJob_getDevInfo.what), 10000);
					return;
				} else {
					String sn = device.getSn();
					if (null == sn || sn.isEmpty()) {
						// A missing battery counts as level -1, which leads straight to queueing
						// the device-info job.
						int batteryLevel = -1;
						if (null != device.getBattery()) {
							batteryLevel = device.getBattery().getLevel();
						}
						if (batteryLevel > 0) {
							sendMessageDelayed(obtainMessage(MSG.check_sn.what), 1000);
						} else {
							sendMessage(obtainMessage(MSG.queueJob_getDevInfo.what));
						}
					} else {
						LogUtil.i(TAG, "[" + msg + "]  : [" + sn + "]");
					}
				}
			} else if (MSG.queueJob_getDevInfo == msg) {
				// create job queue
				Device device = mSharedViewModel.getActiveDevice();
				if (null == device)
					return;

				int bleJobId = BleJob.get_device_info.getId();
				PassMsg passMsg = new PassMsg(MainActivity.MSG.add_ble_job.getWhat(), bleJobId, 0, null);
				mSharedViewModel.setPassMsg(passMsg);
			}
		}
	}

	/**
	 * Codes for mH's messages; getInstance searches linearly and returns null when no constant
	 * matches.
	 */
	public enum MSG {
		check_bond(1),
		check_sn(2),
		queueJob_getDevInfo(10);

		int what;

		MSG(int what) {
			this.what = what;
		}

		public static MSG getInstance(int what) {
			MSG result = null;
			for (MSG it : MSG.values()) {
				if (what == it.what) {
					result = it;
					break;
				}
			}
			return result;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		//   SHARED DATA
		mBleManager.registerCallback(mBleCallback);

		// This fragment is published as the current entry. A previous entry that is its parent
		// becomes the back target, with Scan mapped to UserSetup.
		EntryFragment ef_cur = mViewModel.getEntryFragment();
		mSharedViewModel.setEntryFragment(ef_cur);
		EntryFragment ef_prev = mSharedViewModel.getPreviousEntryFragment();
		if (ef_cur.isParentFragment(ef_prev)) {
			setEF_parent((EntryFragment.Scan == ef_prev) ? EntryFragment.UserSetup : ef_prev);
		}

		mVs.onStartTime = System.currentTimeMillis();

		//   Vars
		// #############################################
		// ###               unbind area             ###
		// #############################################
		mSharedViewModel.setFlagRunDeviceUnbond(new SharedViewModel.Trigger(SharedViewModel.TriggerType.idle));
		mSharedViewModel.getFlagRunDeviceUnbond().observe(getViewLifecycleOwner(), mVs.ob_flagRunDeviceUnbind);

		// for UI
		mViewModel.setEvent(BondInfoViewModel.Event.updateDeviceInfo);
		// #############################################
		// ###             active device area        ###
		// #############################################
		Device device = mSharedViewModel.getActiveDevice();
		// Without an active device there is nothing to observe, poll or validate, so bond polling
		// and the SN check are skipped.
		if (null == device) {
			LogUtil.e(TAG, "runUnbond : failed to get active device - no bonded device !");
			return;
		}

		device.getFlagBaseInfoChanged().observe(getViewLifecycleOwner(), mVs.ob_flagBaseInfoChanged);
		// The MAC is stored in mVs before check_bond is sent, because that handler reads
		// mVs.getMac().
		mVs.setMac(device.getMac().toString(":"));
		mH.sendMessage(mH.obtainMessage(MSG.check_bond.what));

		// A valid SN shows the unbind controls; otherwise the server is asked for the last SN/MAC,
		// and its reply picks the controls.
		if (device.isSnValid(device.getSn())) {
			showUiBySnValidity(true);
		} else {
			getDeviceLastId();
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// Pending polls and posted runnables are dropped before BLE teardown so none of them touch
		// the view after stop.
		mH.removeCallbacksAndMessages(null);
		if (mMultiExecutor != null) {
			mMultiExecutor.stopAll();
			mMultiExecutor.clearExecutor();
		}

		// Scanning, a pending connect and any open GATT connection are all ended before the
		// callback is unregistered.
		mBleManager.stopScan();
		if (mBleManager.isConnecting()) {
			mBleManager.disconnect();
		}
		if (mGattHolder != null) {
			mGattHolder.getBluetoothGatt().disconnect();
		}
		mBleManager.unregisterCallback(mBleCallback);

		EntryFragment ef_cur = mViewModel.getEntryFragment();
		EntryFragment ef_next = mSharedViewModel.getEntryFragmentNext().getValue();
		// If navigation is heading to a child of this fragment, the child is recorded and the
		// fragment is marked for reuse.
		if (ef_cur.isChildFragment(ef_next)) {
			setEf_child(ef_next);
			setFlag_reused(true);
		} else {
			setFlag_reused(false);
		}
		// The saved bind-scan parent is used once; clearing it sends later back presses from a
		// Scan parent to UserSetup.
		mSharedViewModel.getSelfData().setEf_parent_bindScan(null);

		//   Vars
		// #############################################
		// ###               unbind area             ###
		// #############################################
		mSharedViewModel.getFlagRunDeviceUnbond().removeObserver(mVs.ob_flagRunDeviceUnbind);

		// create queue job - resume ble job queue
		PassMsg passMsg = new PassMsg(MainActivity.MSG.resume_ble_job_queue.getWhat(), 0, 0, null);
		mSharedViewModel.setPassMsg(passMsg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			LogUtil.i(TAG, "onOptionsItemSelected : action bar navigate icon pressed !");
			mVs.goBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Refreshes the labels from the active device. A non-empty SN is shown only if it is valid, so
	 * an invalid SN shows as blank. Without a battery or power level the battery views keep their
	 * old content.
	 */
	void updateDeviceInfo() {
		Device device = mSharedViewModel.getActiveDevice();
		if (null == device) {
			LogUtil.e(TAG, "updateDeviceInfo : active device not set !");
			return;
		}

		String info = "Version : " + device.getVersion();

		binding.tvVersion.setText(info);
		binding.tvDeviceName.setText(device.getName());
		binding.tvMac.setText(device.getMac().toString(":", true));
		String sn = device.getSn();
		if (sn.isEmpty() || device.isSnValid(sn)) {
			binding.tvSn.setText(sn);
		} else {
			binding.tvSn.setText("");
		}

		// battery
		Device.Battery battery = device.getBattery();
		if (null == battery)
			return;

		Device.PowerLevel powerLevel = battery.getPowerLevel();
		if (null == powerLevel) {
			LogUtil.e(TAG, "Get null power level");
			return;
		}

		// set power level image
		try {
			// The image follows the power level; the charging text appears only when the stored
			// level equals the charging sentinel. Any exception while loading resources is logged,
			// not rethrown.
			binding.ivBattery.setImageDrawable(ResourcesCompat.getDrawable(getResources(), powerLevel.getDrawableId(), requireContext().getTheme()));
			info = "";
			if (Device.PowerLevel.charging.getLevel() == battery.getLevel()) {
				info = getString(R.string.charging);
			}
			binding.tvBattery.setText(info);
			binding.tvUpdateTime.setText(battery.getUpdateTime());
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}
	}

	// #############################################
	// ###                RestAPI area           ###
	// #############################################
	private void getDeviceLastId() {
		// Runs only for a logged-in account with a bonded device; otherwise the screen keeps its
		// default controls.
		Account account = mSharedViewModel.getAccount();
		if (!account.isUserLogin()) {
			return;
		}
		if (!account.hasBondDevice()) {
			return;
		}
		// update latest paired device
		RunDeviceLastId runDeviceLastId = RunDeviceLastId.createInstance(new RunAction.ResultCallback<RestRepository.NetGetDeviceLastId, LinkedDevice.Response>() {
			@Override
			public void onNotifyResult(RestRepository.NetGetDeviceLastId what, LinkedDevice.Response resp) {
				// A null reply shows unbind. Result 1 means the server holds an SN and MAC: they
				// are saved for recovery, and the recover button is shown. Any other result blanks
				// the SN and shows unbind.
				if (resp == null) {
					showUiBySnValidity(true);
				} else {
					LogUtil.e(TAG, String.format("Result = %d, %s", resp.getResult(), resp.getMessage()));
					if (resp.getResult() == 1) {
						String mac = resp.getMac();
						String sn = resp.getMessage();
						saveDeviceSn(sn, mac);
						showUiBySnValidity(false);
					} else {
						binding.tvSn.setText("");
						showUiBySnValidity(true);
					}
				}
			}
		}, mSharedViewModel.getNetRepo(), account.getToken());
		// The request is tied to the view lifecycle owner.
		runDeviceLastId.start(getViewLifecycleOwner());
	}

	// #############################################
	// ###                BLE  area              ###
	// #############################################
	private void changeUiByStep() {
		// At most one recovery panel is visible at a time: NONE shows none and each other step
		// shows its own panel.
		if (mRecoverMacStep == RECOVER_MAC_STEP_NONE) {
			binding.layoutRecoverMacSnStep1.getRoot().setVisibility(View.GONE);
			binding.layoutRecoverMacSnStep2.getRoot().setVisibility(View.GONE);
			binding.layoutRecoverMacSnFail.getRoot().setVisibility(View.GONE);
		} else if (mRecoverMacStep == RECOVER_MAC_STEP_WRITE_DATA) {
			binding.layoutRecoverMacSnStep1.getRoot().setVisibility(View.VISIBLE);
			binding.layoutRecoverMacSnStep2.getRoot().setVisibility(View.GONE);
			binding.layoutRecoverMacSnFail.getRoot().setVisibility(View.GONE);
		} else if (mRecoverMacStep == RECOVER_MAC_STEP_BOND) {
			binding.layoutRecoverMacSnStep1.getRoot().setVisibility(View.GONE);
			binding.layoutRecoverMacSnStep2.getRoot().setVisibility(View.VISIBLE);
			binding.layoutRecoverMacSnFail.getRoot().setVisibility(View.GONE);
		} else if (mRecoverMacStep == RECOVER_MAC_STEP_FAIL) {
			binding.layoutRecoverMacSnStep1.getRoot().setVisibility(View.GONE);
			binding.layoutRecoverMacSnStep2.getRoot().setVisibility(View.GONE);
			binding.layoutRecoverMacSnFail.getRoot().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only stores the values in memory; writeDeviceSn and the rescan read them later.
	 */
	private void saveDeviceSn(final String sn, final String mac) {
		mSn = sn;
		mMac = mac;
	}

	private void handleWriteMacSnFail(String deviceAddress) {
		// Reconnects only while mRetry is below zero. With mRetry at 0, as the recover click sets
		// it, the fail step is chosen at once.
		if (mRetry < 0) {
			mRetry++;
			connectDevice(deviceAddress);
		} else {
			// The step changes at once so later callbacks see FAIL; the panel change is posted to
			// mH.
			mRecoverMacStep = RECOVER_MAC_STEP_FAIL;
			mH.post(new Runnable() {
				@Override
				public void run() {
					changeUiByStep();
				}
			});
		}
	}

	private void showUiBySnValidity(final boolean bShow) {
		// True shows the connected image and unbind button; false shows the repair image, the
		// recover button and a hint.
		if (bShow) {
			binding.imgBondState.setImageResource(R.drawable.img_device_connect);
			binding.btnUnbind.setVisibility(View.VISIBLE);
			binding.btnRecoverMacSn.setVisibility(View.GONE);
			binding.tvPromptHint.setVisibility(View.GONE);
		} else {
			binding.imgBondState.setImageResource(R.drawable.img_tryrma);
			binding.btnUnbind.setVisibility(View.GONE);
			binding.btnRecoverMacSn.setVisibility(View.VISIBLE);
			binding.tvPromptHint.setVisibility(View.VISIBLE);
		}
	}


	private void scanDevice(final String deviceAddress) {
		LogUtil.e(TAG, "Scan device " + deviceAddress);
		BleScannerSetting.Builder builder = new BleScannerSetting.Builder();
		// After 10 s with no match, onScanTimeout fires; results are delivered at most once per
		// second.
		builder.setScanTimeout(10000);
		builder.setCallbackInterval(1000);
		// filter by device address and service UUID
		builder.addFilterValue(4, deviceAddress);
		builder.addFilterValue(5, "0000a200-0000-1000-8000-00805f9b34fb");
		mBleManager.startScan(builder.build());
	}

	private void connectDevice(final String deviceAddress) {
		// Connects with Ulani's notify UUIDs and requires bonding. A 10 s timeout leads to
		// onConnectFail, and retries are spaced 300 ms apart.
		IBaseDisplayDevice device = new Ulani();
		BleConnectorSetting.Builder builder = new BleConnectorSetting.Builder();
		builder.setNotifyUuid(device.getNotifyUuidList());
		builder.setNeedBonded(true);
		builder.setConnectTimeout(10000);
		builder.setRetryInterval(300);
		mBleManager.connect(deviceAddress, builder.build());
	}

	private void requestMtu(final int mtu) {
		// The result arrives asynchronously in onMtuChanged, which picks the next batch.
		mGattHolder.getBluetoothGatt().requestMtu(mtu);
	}

	private void writeDeviceSn() {
		WriteUuidExecutor writeCmdExecutor = new WriteUuidExecutor(mGattHolder);
		// payload
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Payload is the SET_SN_MAC prefix, then the MAC parsed from hex, then the SN bytes in the
		// platform charset; for example, 12 hex digits add 6 bytes.
		try {
			byteArrayOutputStream.write(Ulani.Companion.getSET_SN_MAC());
			byteArrayOutputStream.write(ArrayUtil.INSTANCE.hexStringToByteArray(mMac, ""));
			byteArrayOutputStream.write(mSn.getBytes());
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
		}

		writeCmdExecutor.setId(EXECUTOR_WRITE_MAC_SN);
		writeCmdExecutor.setName("Write SN");
		writeCmdExecutor.setUuid("1234A201-7CBC-11E9-8F9E-2A86E4085A59");
		writeCmdExecutor.setNeedResponse(true);
		writeCmdExecutor.setWriteData(byteArrayOutputStream.toByteArray());

		// A second write to the same characteristic follows the MAC/SN write; onEnd treats its
		// response as the cue to unbind.
		WriteUuidExecutor writeDisconnectExecutor = new WriteUuidExecutor(mGattHolder);
		writeDisconnectExecutor.setId(EXECUTOR_DISCONNECT);
		writeDisconnectExecutor.setName("Disconnect");
		writeDisconnectExecutor.setUuid("1234A201-7CBC-11E9-8F9E-2A86E4085A59");
		writeDisconnectExecutor.setNeedResponse(true);
		writeDisconnectExecutor.setWriteData(new byte[]{9, 3});

		// Executors run in the order added; the listener is registered before start so no callback
		// is missed.
		mMultiExecutor = new SendMultiExecutor(mGattHolder);
		mMultiExecutor.registerListener(mMultiExecutorListener);
		mMultiExecutor.addExecutor(writeCmdExecutor);
		mMultiExecutor.addExecutor(writeDisconnectExecutor);
		mMultiExecutor.start();
	}

	/**
	 * Reads model name and firmware version from the standard GATT characteristics, then sends the
	 * battery command. onEnd stores each result, and onMultiEnd finishes the binding once the
	 * batch ends.
	 */
	private void getDeviceInfo(final GattHolder gattHolder) {
		ReadUuidExecutor readDeviceName = new ReadUuidExecutor(gattHolder);
		readDeviceName.setId(EXECUTOR_READ_DEVICE_NAME);
		readDeviceName.setName("Read DeviceName");
		readDeviceName.setUuid("00002a00-0000-1000-8000-00805f9b34fb");

		ReadUuidExecutor readModelName = new ReadUuidExecutor(gattHolder);
		readModelName.setId(EXECUTOR_READ_MODEL_NAME);
		readModelName.setName("Read ModelName");
		readModelName.setUuid("00002a24-0000-1000-8000-00805f9b34fb");

		ReadUuidExecutor readFwVersion = new ReadUuidExecutor(gattHolder);
		readFwVersion.setId(EXECUTOR_READ_FW_VERSION);
		readFwVersion.setName("FW Version");
		readFwVersion.setUuid("00002a26-0000-1000-8000-00805f9b34fb");

		WriteUuidExecutor getDeviceInfo = new WriteUuidExecutor(gattHolder);
		getDeviceInfo.setId(EXECUTOR_READ_GET_SN);
		getDeviceInfo.setName("Get SN");
		getDeviceInfo.setUuid("1234A201-7CBC-11E9-8F9E-2A86E4085A59");
		getDeviceInfo.setNeedResponse(true);
		getDeviceInfo.setWriteData(Ulani.Companion.getREAD_DEVICE_INFO());

		WriteUuidExecutor getBatteryLevel = new WriteUuidExecutor(gattHolder);
		getBatteryLevel.setId(EXECUTOR_READ_GET_BATTERY_LEVEL);
		getBatteryLevel.setName("Get Battery Level");
		getBatteryLevel.setUuid("1234A201-7CBC-11E9-8F9E-2A86E4085A59");
		getBatteryLevel.setNeedResponse(true);
		getBatteryLevel.setWriteData(Ulani.Companion.getBATTERY_LEVEL());

		// The batch contains only model name, firmware version and battery, in that order.
		mMultiExecutor = new SendMultiExecutor(gattHolder);
		mMultiExecutor.registerListener(mMultiExecutorListener);
		mMultiExecutor.addExecutor(readModelName);
		mMultiExecutor.addExecutor(readFwVersion);
		mMultiExecutor.addExecutor(getBatteryLevel);
		mMultiExecutor.start();
	}
}
