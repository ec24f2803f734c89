/*
 * Holds every tunable value of a BLE scan; the values are built through the nested Builder and
 * read by BleScanner. Builder starts from the same defaults as BleScanner's constants, each setter
 * changes one field and returns the builder for chaining, and build copies the current values into
 * a new setting. The filter list is handed over by reference, so a list given to setFilterValue,
 * or later extended by addFilterValue on the same builder, is the same list that the setting and
 * the scanner hold. The companion constants name the filter kinds that FilterItem.type takes.
 */
package com.mirodex.blelibrary.kt.scan

/**
 * @class BleScannerSetting
 * @description Ble scanner setting.
 */
class BleScannerSetting {

    /** Enable RSSI filter(If scanned devices out of RSSI threshold, the device will be ignored) */
    var filterRssi: Boolean = true /** RSSI threshold (Effective when filterRssi is true) */
    /**
     * Readings strictly below this value in dBm are dropped when filterRssi is true.
     */
    var rssiThreshold: Int = -90 /** Scan timeout, 0 for no limit */
    /**
     * In milliseconds; a value of zero or less posts no timeout.
     */
    var scanTimeout: Int /** Filter setting  */
    /**
     * Items combine with AND: service UUID items go to the system scanner, and the others are
     * checked for each result.
     */
    var filterValue: ArrayList<FilterItem> = ArrayList() /** Callback interval */
    /**
     * Milliseconds between result batches; a value of zero or less turns the periodic batches off.
     */
    var callbackInterval: Int /** First callback delay */
    var firstCallbackDelay: Int /** Device exist threshold to tolerate the RSSI missing value. */
    var deviceExistTimeThreshold = 2500 /** While the old device is not scanned during the threshold time, delete it. */
    /**
     * In milliseconds; passed to the device container at each batch to drop devices not seen for
     * that long.
     */
    var deviceExpireThreshold: Int

    /**
     * Constructor
     *
     * @param filterRssi      Flag of filter RSSI
     * @param rssiThreshold   The RSSI threshold
     * @param scanTimeout     The scan timeout
     * @param filterValue     The filter value setting
     * @param callbackInterval  The callback interval
     */
    constructor(
        filterRssi: Boolean, rssiThreshold: Int, scanTimeout: Int,
        filterValue: ArrayList<FilterItem>, callbackInterval: Int,
        firstCallbackDelay: Int, deviceExistTimeThreshold: Int, deviceExpireThreshold: Int
    ) {

        // Values are stored as given with no range checks; a negative timeout, for example, simply
        // disables the timeout later.
        this.filterRssi = filterRssi
        this.rssiThreshold = rssiThreshold
        this.scanTimeout = scanTimeout
        this.filterValue = filterValue
        this.callbackInterval = callbackInterval
        this.firstCallbackDelay = firstCallbackDelay
        this.deviceExistTimeThreshold = deviceExistTimeThreshold
        this.deviceExpireThreshold = deviceExpireThreshold
    }

    /**
     * Ble scanner setting builder class
     */
    class Builder() {
        /** RSSI Filter  */
        private var filterRssi = true
        /** RSSI Threshold */
        private var rssiThreshold = -90
        /** Set the scan timeout interval */
        private var scanTimeout = 0
        /** Set the filter value setting */
        private var filterValue = ArrayList<FilterItem>()
        /** Set the callback interval */
        private var callbackInterval = 1500
        /** Set callback delay, for first discovered devices, if <=0, disable delay */
        private var firstCallbackDelay = 500
        /** Device exist threshold to tolerate the RSSI missing value */
        private var deviceExistTimeThreshold = 2500
        /** While the old device is not scanned during the threshold time, delete it */
        private var deviceExpireThreshold = 5000

        /**
         * Set filter RSSI, depend on [Builder.setRssiThreshold] value
         *
         * @param filterRssi RSSI filter flag
         * @return The builder
         */
        fun setFilterRssi(filterRssi: Boolean): Builder {
            // Works only together with rssiThreshold; false keeps every reading.
            this.filterRssi = filterRssi
            return this
        }

        /**
         * Set the RSSI Threshold, The discovered device will be ignored,
         * if the rssi is lower than the threshold value, depend on [Builder.setFilterRssi] value
         *
         * @param threshold The RSSI threshold
         * @return
         */
        fun setRssiThreshold(threshold: Int): Builder {
            rssiThreshold = threshold
            return this
        }

        /**
         * Set the scan timeout interval
         *
         * @param timeout Timeout during scan; 0 for no limit
         * @return
         */
        fun setScanTimeout(timeout: Int): Builder {
            // Zero, the default, means the scan runs until stopScan.
            scanTimeout = timeout
            return this
        }

        /**
         * Set the filter value
         *
         * @param filterValue The filter items
         * @return
         */
        fun setFilterValue(filterValue: ArrayList<FilterItem>): Builder {
            // Replaces the builder's list with the caller's list object, so later addFilterValue
            // calls append to that same list.
            this.filterValue = filterValue
            return this
        }

        /**
         * Add a filter value
         *
         * @param type        Filter type
         * @param filterValue The filter value
         * @return
         */
        fun addFilterValue(type: Int, filterValue: String): Builder {
            // Appends rather than replaces, so repeated calls build an AND list; adding the same
            // item twice only repeats its check.
            this.filterValue.add(FilterItem(type, filterValue))
            return this
        }

        /**
         * Set the callback interval, if < =0, callback will not output(not stop scan)
         *
         * @param interval The callback interval(mSec.) < =0 for disable callback
         * @return
         */
        fun setCallbackInterval(interval: Int): Builder {
            // Example: 1000 gives a batch about once a second, and 0 leaves only the final batch
            // at stop.
            callbackInterval = interval
            return this
        }

        /**
         * Set first time callback delay, if <=0, the callback interval is used instead
         *
         * @param delay The callback delay(mSec.)
         * @return
         */
        fun setFirstCallbackDelay(delay: Int): Builder {
            // Example: with a delay of 200 and an interval of 1500, batches come at 200 ms, 1700
            // ms and 3200 ms.
            firstCallbackDelay = delay
            return this
        }

        /**
         * Set the device exist time threshold.
         *
         * @param threshold The device exist time threshold.(mSec.)
         * @return
         */
        fun setDeviceExistTimeThreshold(threshold: Int): Builder {
            deviceExistTimeThreshold = threshold
            return this
        }

        /**
         * Set the device expire time threshold,
         * while duration time over the threshold then the lasted device will be deleted from queue.
         *
         * @param threshold The device expire time threshold.(mSec.)
         * @return
         */
        fun setDeviceExpireTimeThreshold(threshold: Int): Builder {
            // Example: with 5000, a device not seen for more than five seconds is pruned at the
            // next batch.
            deviceExpireThreshold = threshold
            return this
        }

        /**
         * Build the Scan setting
         *
         * @return
         */
        fun build(): BleScannerSetting {
            // Each build passes the same filter list object, so settings built from one builder
            // share it.
            return BleScannerSetting(
                filterRssi, rssiThreshold, scanTimeout, filterValue,
                callbackInterval, firstCallbackDelay, deviceExistTimeThreshold, deviceExpireThreshold
            )
        }
    }

    /**
     * These values are compared with FilterItem.type; NONE has no branch in the matcher and never
     * changes the result.
     */
    companion object {
        /**
         * No Filter
         */
        const val FILTER_TYPE_NONE: Int = 0

        /**
         * The device name filter type;
         * Device list will contains the device name starts with one of a filter value.
         */
        const val FILTER_TYPE_NAME_PARTIAL: Int = 1

        /**
         * The device name filter type
         * Device list will contains the device name only equals with filter value.
         */
        const val FILTER_TYPE_NAME_ALL: Int = 2

        /**
         * The device address filter type
         * Device list will contains the device address starts with one of a filter value.
         */
        const val FILTER_TYPE_ADDRESS_PARTIAL: Int = 3

        /**
         * The device address filter type
         * Device list will contains the LeDevice address only equals with filter value.
         */
        const val FILTER_TYPE_ADDRESS_ALL: Int = 4

        /**
         * The Service UUID filter type
         * The scan is restricted to devices advertising the filter service UUID.
         */
        const val FILTER_TYPE_SERVICE_UUID: Int = 5
    }
}
