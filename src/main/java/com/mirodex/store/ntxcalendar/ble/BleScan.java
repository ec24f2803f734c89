/*
 * Runs one BLE scan, optionally filtered by service UUIDs, and collects the latest result per
 * device address. It also keeps an address-to-name map for devices whose name starts with a given
 * prefix. Its state goes from idle to scanning, then to done through stopScan or to fail through
 * the scan callback. Nothing sets it back to idle, so each instance can scan only once. Results
 * are read with getScanResults after stopScan.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleScan {
  private final static String TAG = BleScan.class.getSimpleName();

  public enum ScanState {
    idle, scanning, fail, done
  }

  Context context;
  BluetoothManager btMgr;
  BluetoothAdapter btAdapter;
  BluetoothLeScanner bleScanner;

  private ScanState ss;
  private Map<String, ScanResult> mMapSR;
  private Map<String, String> mMapName;

  private List<UUID> services;
  private String namePrefix;

  /**
   * Asks the adapter to enable and then fetches its LE scanner; the scanner is null while
   * Bluetooth is off, and in that case no instance is made and null comes back.
   */
  public static BleScan createBleScanInstance(Context context, List<UUID> services,
                                              String prefix) {
    BluetoothManager btMgr = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    BluetoothAdapter btAdapter = btMgr.getAdapter();
    btAdapter.enable();
    BluetoothLeScanner bleScanner = btAdapter.getBluetoothLeScanner();
    if (null == bleScanner) {
      LogUtil.e(TAG, "createBleScanInstance: null==bleScanner");
      return null;
    }
    return new BleScan(context, btMgr, btAdapter, bleScanner, services, prefix);
  }

  private BleScan(Context ctx, BluetoothManager mgr, BluetoothAdapter btAdapter,
                  BluetoothLeScanner bleScanner, List<UUID> services,
                  String prefix) {
    this.context = ctx;
    this.btMgr = mgr;
    this.btAdapter = btAdapter;
    this.bleScanner = bleScanner;
    this.services = services;
    this.namePrefix = prefix;

    this.ss = ScanState.idle;
    this.mMapSR = new HashMap<>();
    this.mMapName = new HashMap<>();
  }

  /**
   * Works only from idle, so a second call on the same instance, even after done or fail, returns
   * false.
   */
  public boolean startScan() {
    if (ScanState.idle != ss) {
      LogUtil.e(TAG, "startScan : invalid scan state. (got <" +
          ss + "> should be <" + ScanState.idle + ">");
      return false;
    }
    List<ScanFilter> filter = null;
    // Each UUID adds two filters, one for the UUID itself and one for the value
    // BleCommon.makeScan16BitsUUID derives from it; a device matching any filter is reported. A
    // null services list scans without filters.
    if (null != services) {
      filter = new ArrayList<>();
      UUID curUUID;
      for (UUID uuid : services) {
        curUUID = BleCommon.makeScan16BitsUUID(uuid);
        LogUtil.i(TAG, "curUUID=" + uuid.toString());
        filter.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
        filter.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(curUUID)).build());
      }
    }

    ScanSettings.Builder bSetting = new ScanSettings.Builder();

    bSetting.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

    // The state is set before the scan starts so that a failure callback's fail state is not
    // overwritten afterwards.
    ss = ScanState.scanning;
    bleScanner.startScan(filter, bSetting.build(), cb_scan);
    LogUtil.i(TAG, "startScan");
    return true;
  }

  public void stopScan() {
    // Ignored unless scanning, so after a failure the state stays fail.
    if (ScanState.scanning != ss) return;
    ss = ScanState.done;
    bleScanner.stopScan(cb_scan);
    LogUtil.i(TAG, "stopScan");
  }

  ScanCallback cb_scan = new ScanCallback() {
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
      super.onScanResult(callbackType, result);
      updateResultMap(result);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
      super.onBatchScanResults(results);
      updateResultMap(results);
    }

    @Override
    public void onScanFailed(int errorCode) {
      super.onScanFailed(errorCode);
      // Only records the failure; the error code is dropped, and the scan state is what tells
      // callers about it.
      ss = ScanState.fail;
    }
  };

  /**
   * Every result is kept in mMapSR by address, even when its name does not match the prefix; the
   * newest result replaces an older one.
   */
  private void updateResultMap(ScanResult sr) {
    String mac = sr.getDevice().getAddress();

    mMapSR.remove(mac);
    mMapSR.put(mac, sr);

    // The name is tried from three sources in turn: the device, the scan record, and finally the
    // raw advertising bytes parsed by BleAdvertisedData.
    String name = sr.getDevice().getName();
    if ((null == name) || (0 == name.length())){
      LogUtil.w(TAG, "updateResultMap : null==BluetoothDevice.getName()");
      name = sr.getScanRecord().getDeviceName();
      if ((null == name) || (0 == name.length())){
        LogUtil.w(TAG, "updateResultMap : null==ScanRecord.getDeviceName()");
        BleAdvertisedData aData = BleAdvertisedData.createInstance(sr.getScanRecord()
            .getBytes());
        name = aData.getName();
        if ((null == name) || (0 == name.length())){
          LogUtil.w(TAG, "updateResultMap : null==BleAdvertisedData.getName()");
        }
      }
    }
    LogUtil.i(TAG, "updateResultMap : (" + mac + "," +
        ((null == name)?"":name) + ")");
    // Only non-empty names starting with namePrefix are recorded; with prefix "Dev", "Dev-01" is
    // stored and "Cam-01" is skipped. A later, different name for the same address replaces the
    // earlier one.
    if ((null != name) && (0 != name.length())) {
      if (!name.startsWith(this.namePrefix)) return;
      String curName = mMapName.get(mac);
      boolean replace = (null == curName) || (0 == curName.length());
      if (!replace) {
        if (!curName.equals(name)) {
          replace = true;
        }
      }
      if (replace) {
        mMapName.remove(mac);
        mMapName.put(mac, name);
      }
    }
  }
  private void updateResultMap(List<ScanResult> srs) {
    for (ScanResult sr : srs) {
      updateResultMap(sr);
    }
  }

  public ScanState getScanState() { return this.ss; }

  /**
   * Before stopScan has reached done, this logs and returns a new empty list; after that, it
   * returns a copy of the stored results.
   */
  public List<ScanResult> getScanResults() {
    if (ss != ScanState.done) {
      LogUtil.e(TAG, "getScanResults : invalid state <" + ss + ">");
      return new ArrayList<>();
    }
    LogUtil.i(TAG, "getScanResults : size=" +
        mMapSR.size());
    return new ArrayList<>(mMapSR.values());
  }

  /**
   * Returns the live internal map rather than a copy, so changes made by the caller affect this
   * scanner's state.
   */
  public Map<String, String> getAddrNameMap() {
    return mMapName;
  }
}
