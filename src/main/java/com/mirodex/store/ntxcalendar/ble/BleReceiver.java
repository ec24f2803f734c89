/*
 * Listens for system Bluetooth adapter state changes and publishes whether the adapter is on as
 * LiveData. register must be called before any value arrives, and unregister with a matching
 * Context must follow to detach it. Only the final ON and OFF states change the value; the
 * transitional states are only logged.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

public class BleReceiver extends BroadcastReceiver {
  private static final String TAG = BleReceiver.class.getSimpleName();
  /**
   * Holds no value until the first ON or OFF broadcast, so observers see nothing at first.
   */
  private final MutableLiveData<Boolean> adapterEnable;

  public BleReceiver() {
    this.adapterEnable = new MutableLiveData<>();
  }

  public void register(Context ctx) {
    IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    // Exported so that the system's adapter-state broadcast can reach this receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ctx.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
    } else {
      ctx.registerReceiver(this, filter);
    }
  }

  public void unregister(Context ctx) {
    ctx.unregisterReceiver(this);
  }

  public LiveData<Boolean> getAdapterEnable() {
    return adapterEnable;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
      // A missing extra defaults to ERROR, which matches no branch, so the value stays as it was.
      int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
      if (BluetoothAdapter.STATE_OFF == state) {
        LogUtil.i(TAG, "onReceive : BluetoothAdapter.STATE_OFF");
        // setValue must run on the main thread; onReceive for a receiver registered this way runs
        // there.
        this.adapterEnable.setValue(false);
      } else if (BluetoothAdapter.STATE_ON == state) {
        LogUtil.i(TAG, "onReceive : BluetoothAdapter.STATE_ON");
        this.adapterEnable.setValue(true);
      } else if (BluetoothAdapter.STATE_TURNING_OFF == state) {
        LogUtil.i(TAG, "onReceive : BluetoothAdapter.STATE_TURNING_OFF");
      } else if (BluetoothAdapter.STATE_TURNING_ON == state) {
        LogUtil.i(TAG, "onReceive : BluetoothAdapter.STATE_TURNING_ON");
      }
    }
  }
}
