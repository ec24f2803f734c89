/*
 * Keeps an in-memory list of scanned Bluetooth devices. Repeat sightings are merged by address,
 * and the list stays ordered by signal strength, strongest first. addDevice updates rssi, the
 * sighting count and the timestamps, then re-sorts. removeUnavailableDevice drops entries by the
 * age of their last update. filterDeviceExistTime and limitScanTimes return subsets chosen by time
 * since createdTime or by sighting count. Every method shares deviceList, and the class does no
 * locking.
 */
package com.mirodex.blelibrary.kt.scan

import android.bluetooth.BluetoothDevice
import android.view.View
import android.view.ViewGroup
import com.mirodex.blelibrary.kt.util.LogUtil
import java.util.ArrayList

class BleDeviceRssiContainer {

    private val TAG = "BleDeviceRssiContainer"
    val deviceList = ArrayList<ScannedDevice>()


    fun addDevice(
        bluetoothDevice: BluetoothDevice,
        name: String,
        rssi: Int,
        aclConnected: Boolean,
        gattConnected: Boolean) {

        // Positive RSSI readings are discarded, so only zero or negative values are stored.
        if (rssi > 0)
            return

        var scanned = false
        for (i in deviceList.indices) {
            val device = deviceList[i]
            // update the same device in list with new rssi
            if (device.bluetoothDevice.address.equals(bluetoothDevice.address, true)) {
                val nt = System.currentTimeMillis()
                device.rssi = rssi
                // A sighting within 5000 ms of the last update increments count; a longer gap
                // resets count to 1 and restarts createdTime. For example, updates at t=0, 3000
                // and 9000 give counts 1, 2, then 1.
                if ((nt - device.updateTime) > 5000L) {   // 5秒內還有發現, 次數就繼續累計,  如果超出, 歸零從新累計次數.
                    device.count = 1
                    device.createdTime = System.currentTimeMillis()
                } else
                    device.count = device.count + 1

                device.bluetoothDevice = bluetoothDevice
                device.updateTime = nt
                scanned = true
                break
            }
        }

        // if there is no the same device in list, add a new element into list
        if (!scanned) {
            val device = ScannedDevice(
                bluetoothDevice,
                name,
                rssi,
                System.currentTimeMillis(),
                aclConnected,
                gattConnected)
            device.count = 1
            deviceList.add(device)
        }

        // sort list
        if (deviceList.size > 1)
            // Re-sorting after every add keeps deviceList in descending rssi order, so index 0
            // holds the strongest signal.
            quickSort(deviceList, 0, deviceList.size - 1)
    }


    fun getDevice(position: Int): ScannedDevice {
        return deviceList[position]
    }


    fun clear() {
        deviceList.clear()
    }


    fun getCount(): Int {
        return deviceList.size
    }

    /**
     * Removes entries in place and returns deviceList itself, not a copy.
     */
    fun removeUnavailableDevice(threshold: Long): ArrayList<ScannedDevice> {
       if (deviceList.isEmpty())
           return deviceList

        var i = 0
        var count = deviceList.size
        while (i < count) {
            val device = deviceList[i]
            val nt = System.currentTimeMillis()

            // remove from list if out of available period
            if ((nt - device.updateTime) > threshold) {
                // removeAt shifts later items left, so i only advances when nothing is removed.
                deviceList.removeAt(i)
                count--
            } else {
                i++
            }
        }

        return deviceList
    }


    /**
     * 依據搜尋到的設備需要停留過 現狀連線時間 使用
     * @param timeMs [millisecond]
     */
    fun filterDeviceExistTime(timeMs: Int): ArrayList<ScannedDevice> {

        val arrayList = ArrayList<ScannedDevice>()

        if (deviceList.isEmpty())
            // On empty input this returns deviceList itself rather than the new arrayList.
            return deviceList

        val count = deviceList.size
        for (i in 0 until count) {
            val device = deviceList[i]
            val nt = System.currentTimeMillis()
            // Because createdTime restarts after a gap of more than 5 s, this measures unbroken
            // presence. With timeMs=3000, a device first seen 4000 ms ago with no such gap is
            // kept.
            if ((nt - device.createdTime) >= timeMs) {  // 這些都是可連的設備
                arrayList.add(device)
            }
        }

        return arrayList
    }


    /**
     * 依據搜尋到的次數 使用
     * @param limit
     */
    fun limitScanTimes(limit: Int): ArrayList<ScannedDevice> {
        val arrayList = ArrayList<ScannedDevice>()

        if (deviceList.isEmpty())
            return deviceList

        val count = deviceList.size
        for (i in 0 until count) {
            val device = deviceList[i]
            // count only grows while each sighting comes within 5 s of the previous one.
            if (device.count >= limit) {  // 這些都是可連的設備
                arrayList.add(device)
            }
        }

        return arrayList
    }


    fun printScannedDevice() {
        LogUtil.d(TAG, "Scanned Device :")
        for (i in deviceList.indices) {
            val device = deviceList[i]
            LogUtil.d(TAG, String.format("[%d] %s", i, device.toString()))
        }
    }


    /**
     * Returns the passed view unchanged; i and viewGroup are not used.
     */
    fun getView(i: Int, view: View, viewGroup: ViewGroup?): View {
        return view
    }


    /* quick sorting of device list (using rssi for comparison) */

    private fun sortList() {
        if (deviceList.size > 1)
            quickSort(deviceList, 0, deviceList.size - 1)
    }


    private fun swap(list: ArrayList<ScannedDevice>, index1: Int, index2: Int) {
        val temp = list[index1]
        list[index1] = list[index2]
        list[index2] = temp
    }


    private fun quickSort(list: ArrayList<ScannedDevice>, indexLeft: Int, indexRight: Int) {
        if (indexLeft >= indexRight) {
            return  // only 1 element in list
        }

        // The middle element becomes the pivot and is parked at indexRight. Entries with rssi >=
        // pivot are swapped to the front, and the pivot then lands at nextStartIndex. Trace for
        // [-70,-50,-60]: the pivot is -50 and the array becomes [-70,-60,-50], then [-50,-60,-70].
        val middle = (indexLeft + indexRight) / 2
        val pivot = list[middle]

        var i = indexLeft
        var j = indexRight

        swap(list, middle, indexRight)                // move pivot point to the end
        var nextStartIndex = indexLeft    // next start position in left side
        while (i < j) {
            if (list[i].rssi >= pivot.rssi) {
                swap(list, i, nextStartIndex)
                nextStartIndex++
            }
            i++
        }

        swap(list, nextStartIndex, j)
        quickSort(list, indexLeft, nextStartIndex - 1)   // left partition
        quickSort(list, nextStartIndex + 1, j)    // right partition
    }

}
