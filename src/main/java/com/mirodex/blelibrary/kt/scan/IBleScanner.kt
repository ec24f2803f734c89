/*
 * Declares a BLE scanner contract: callers register an ICallback, start scanning plain, with a
 * timeout or with a setting, and get device lists plus start, stop and timeout events.
 */
package com.mirodex.blelibrary.kt.scan

import java.util.ArrayList

interface IBleScanner {
    interface ICallback {
        fun onDeviceScanned(deviceList: ArrayList<ScannedDevice>)
        fun onScanStarted()
        fun onScanStopped(stopReason: Int)
        fun onScanTimeout()
    }

    fun registerScanCallback(callback: ICallback)
    fun startScan()
    fun startScan(timeout: Int)
    fun startScan(setting: BleScannerSetting)
    fun stopScan()
    fun onDestroy()

    companion object {
        // Stop reasons are offset from ERROR_BASE, so 101 and 102 never collide with ERROR_SUCCESS
        // (0).
        const val ERROR_BASE = 100
        const val ERROR_SUCCESS = 0
        const val ERROR_SCAN_MANUAL_STOP = ERROR_BASE + 1
        const val ERROR_SCAN_TIMEOUT = ERROR_BASE + 2
    }
}
