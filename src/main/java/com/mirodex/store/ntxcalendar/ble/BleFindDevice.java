/*
 * Runs a BLE scan that looks for one device by MAC address and reports the outcome through
 * Callback. A caller builds it with createInstance, calls start, and the scanner then delivers
 * results to the ScanCallback overrides. Those pass each result to checkDevice, which records the
 * first match in devFound and calls the callback with errno 0. Once devFound is set, later results
 * are ignored, so a success is reported once. The scan keeps running after a match until the
 * caller calls stop. A scan failure is reported through the same callback with a null device.
 */
package com.mirodex.store.ntxcalendar.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import com.mirodex.store.ntxcalendar.background.utils.LogUtil;
import com.mirodex.store.ntxcalendar.tool.MAC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BleFindDevice extends ScanCallback {

    private final static String TAG = "BleFindDevice";

    public interface Callback {
        void onResult(Object sender, BluetoothDevice devFound, int errno);
    }


    /**
     * Wraps the single service in a list. Like the list overload, it returns null when callee,
     * scanner or mac is null.
     */
    public static BleFindDevice createInstance(Callback callee, Object userArg, BluetoothLeScanner scanner, String devNamePrefix, UUID uuidService, MAC mac) {
        if (callee == null || scanner == null || mac==null) return null;
        List<UUID> services = new ArrayList<>();
        services.add(uuidService);
        return createInstance(callee, userArg, scanner, devNamePrefix, services, mac);
    }


    public static BleFindDevice createInstance(Callback callee, Object userArg, BluetoothLeScanner scanner, String devNamePrefix, List<UUID> listUuidService, MAC mac) {
        if (callee == null || scanner == null || mac==null) return null;
        return new BleFindDevice(callee, userArg, scanner, devNamePrefix, listUuidService, mac);
    }
    // ------------------------------------ Instance ------------------------------------
    Callback cb;
    Object   userArg;
    BluetoothLeScanner bleScanner;
    String   namePrefix;
    List<UUID> services;
    MAC      mac;

    BluetoothDevice   devFound;
    boolean  isScanning;

    int errCode;

    private BleFindDevice(Callback callee, Object userArg, BluetoothLeScanner scanner, String devNamePrefix, List<UUID> listUuidService, MAC mac) {
        this.cb = callee;
        this.userArg = userArg;
        this.bleScanner = scanner;
        this.namePrefix = devNamePrefix;
        this.services   = listUuidService;
        this.mac        = mac;

        this.devFound = null;
        this.isScanning = false;

        this.errCode = 0;
    }

    public void stop() {
        if (!isScanning) return;

        bleScanner.stopScan(this);
        isScanning = false;
    }

    public boolean start() {
        // When services is null, filters stays null and the scan is unfiltered, so every
        // advertiser is checked by MAC.
        List<ScanFilter> filters = null;

        if (services != null) {
            // Generate Filter, just filt Service UUID
            filters = new ArrayList<>();
            for(UUID svc: services) {
                // Generate filter for using 128bits-UUID
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(svc)).build());

                // Generate filter for using 16bits-UUID
                UUID uuidScan16Bits = BleCommon.makeScan16BitsUUID(svc);
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuidScan16Bits)).build());
            }
        }

        // Start Scan
        ScanSettings.Builder builderSettings = new ScanSettings.Builder();
        builderSettings.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        ScanSettings settings = builderSettings.build();

        // Start BLE Scan with @filter
        errCode = 0;
        bleScanner.startScan(filters, settings, this);
        isScanning = (errCode==0);
        return (errCode==0);
    }

    public BluetoothDevice getFoundDevice() {
        return devFound;
    }

    /**
     * Equality is decided by the MAC class. A match stores the device and calls back with errno 0,
     * but does not stop the scan.
     */
    private boolean checkDevice(ScanResult result) {
        // Make a MAC instance,
        MAC check = MAC.createInstance(result.getDevice().getAddress());
        // Checking MAC address.
        if (check.equals(mac)) {
            LogUtil.i(TAG, "DeviceFound !");
            devFound = result.getDevice();
            cb.onResult(this, devFound, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Once a device has been found, further results are dropped, so the success callback fires
        // once.
        if (devFound != null) return;
        checkDevice(result);
    }

    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        if (devFound != null) return;
        Iterator<ScanResult> itr = results.iterator();
        while(itr.hasNext()) {
            ScanResult result = itr.next();
            // Stops at the first match in the batch; the remaining results are not examined.
            if (checkDevice(result) == true) break;
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        // The failure code is stored and passed to the callback with a null device. It can
        // arrive after start has returned, so isScanning is cleared here.
        errCode = errorCode;
        isScanning = false;
        cb.onResult(this, null, errorCode);

        // Value of errorCode
        // -- defined in [ScanCallback.java] ---
        // SCAN_FAILED_ALREADY_STARTED  = 1;
        // SCAN_FAILED_APPLICATION_REGISTRATION_FAILED  = 2;
        // SCAN_FAILED_INTERNAL_ERROR   = 3;
        // SCAN_FAILED_FEATURE_UNSUPPORTED  = 4;
        // SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES = 5;
        // SCAN_FAILED_SCANNING_TOO_FREQUENTLY = 6;
    }
}
