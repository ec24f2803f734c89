/*
 * Tracks how far the device is from a stored bond location and adjusts background work to match.
 * init must run first, because it sets the lateinit context that every other call uses. Each fix
 * goes through handleNewLocation, which reloads settings and stored positions, saves the fix and
 * measures the distance to the bond point. It then starts or cancels the foreground worker and
 * picks a polling interval from distance bands, rescheduling the location worker when that
 * interval changes.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.service

import android.content.Context
import android.location.Location
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository
import com.mirodex.store.ntxcalendar.background.datalayer.setting.AutoSyncSetting
import com.mirodex.store.ntxcalendar.background.domainlayer.worker.NtxWorkerManager
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.background.utils.PreferenceUtil
import java.util.concurrent.TimeUnit

object NtxLocationManager {
    private val TAG = "NtxLocationManager"
    private const val DEFAULT_DISTANCE_THRESHOLD = 100 // 100M

    var mBondLat = 0.0
    var mBondLng = 0.0
    var mCurrentLat = 0.0
    var mCurrentLng = 0.0
    var mDistance = 0f

    private var mLocateIntervalNear =
        TimeUnit.MINUTES.toMillis(5L)
    private var mLocateIntervalMedium =
        TimeUnit.MINUTES.toMillis(10L)
    private var mLocateIntervalFar =
        TimeUnit.MINUTES.toMillis(30L)
    /**
     * Always at least 60 minutes and twice the far interval, e.g. far 30 minutes gives 60 and far
     * 45 gives 90; loadSetting recomputes it by the same rule.
     */
    private var mLocateIntervalFarest =
        Math.max(TimeUnit.MINUTES.toMillis(60L), (2 * mLocateIntervalFar))

    private var mLocateInterval = mLocateIntervalNear

    private var mDistanceThreshold = DEFAULT_DISTANCE_THRESHOLD // 100m

    val locateInterval: Long
        get() = mLocateInterval

    private lateinit var mContext: Context

    fun init(context: Context) {
        mContext = context
        this.start()
    }

    fun start() {
        loadSetting(mContext)
    }

    private fun loadSetting(context: Context) {
        val setting: AutoSyncSetting = MainRepository.getInstance().loadAutoSyncSetting()
        setting.apply {
            mLocateIntervalNear = locateIntervalNear
            mLocateIntervalMedium = locateIntervalMedium
            mLocateIntervalFar = locateIntervalFar
            mLocateIntervalFarest = Math.max(TimeUnit.MINUTES.toMillis(60L), (2 * mLocateIntervalFar))
        }

        // Stored positions are "lat,lng" strings. A missing comma or a non-numeric part throws,
        // and both coordinates of that pair then fall back to 0.0.
        val curLoc = PreferenceUtil.loadLocationLast(context)
        try {
            val latLng = curLoc.split(",")
            mCurrentLat = latLng[0].toDouble()
            mCurrentLng = latLng[1].toDouble()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            mCurrentLat = 0.0
            mCurrentLng = 0.0
        }

        try {
            val bondLoc = PreferenceUtil.loadLocationBond(context)
            val latLng = bondLoc.split(",")
            mBondLat = latLng[0].toDouble()
            mBondLng = latLng[1].toDouble()
        } catch (e: Exception) {
            LogUtil.e(TAG, e.toString())
            mBondLat = 0.0
            mBondLng = 0.0
        }

        mDistanceThreshold = setting.distanceThreshold
    }

    fun updateLastLocation(location: Location) {
        handleNewLocation("Last Updated", location)
    }

    /**
     * Re-runs the full evaluation with the last known current position, measured against the bond
     * point that loadSetting reads from preferences.
     */
    fun updateBondLocation(location: Location) {
        val curLoc = Location("")
        curLoc.latitude = mCurrentLat
        curLoc.longitude = mCurrentLng
        handleNewLocation("Bond Updated", curLoc)
    }

    /**
     * Synchronized, so fixes from different threads are evaluated one at a time. Settings are
     * reloaded first so that changed thresholds and intervals apply to this fix.
     */
    @Synchronized
    fun handleNewLocation(from: String, newLocation: Location) {
        loadSetting(mContext)
        saveLocationResult(newLocation)
        calculateDistance()

        val log = "$from : Bond{$mBondLat,$mBondLng}, Last{$mCurrentLat,$mCurrentLng}, Distance=$mDistance m"
        saveLog(log)
        LogUtil.d(TAG,log)

        // With the default 100 m, a distance of 80 m starts the foreground worker and 150 m
        // cancels it.
        if (mDistance <= mDistanceThreshold) {
            NtxWorkerManager.startForegroundWorkerManager(mContext)
        }
        else {
            NtxWorkerManager.cancelForegroundWorkerManager(mContext)
        }
        updateLocateInterval(mDistance)
    }

    private fun saveLocationResult(currentLocation: Location) {
        mCurrentLat = currentLocation.latitude
        mCurrentLng = currentLocation.longitude

        // Truncates to seven decimals before saving: 25.03312345678 becomes 250331234, then
        // 25.0331234. 180 times 1E7 still fits in an Int.
        val iCurrentLat: Int = (mCurrentLat * 1E7).toInt()
        val iCurrentLng: Int = (mCurrentLng * 1E7).toInt()
        PreferenceUtil.saveLocationLast(mContext,"${iCurrentLat / 1E7},${iCurrentLng / 1E7}")
    }

    private fun calculateDistance() {
        val APriori = Location("BondLocation")
        APriori.latitude = mBondLat
        APriori.longitude = mBondLng

        val APosteriori = Location("CurrentLocation")
        APosteriori.latitude = mCurrentLat
        APosteriori.longitude = mCurrentLng

        // 計算出公尺
        mDistance = APosteriori.distanceTo(APriori)
    }

    private fun updateLocateInterval(distance: Float) {
        val preLocateInterval: Long = mLocateInterval

        when {
            (distance <= 3000) -> {
                mLocateInterval = mLocateIntervalNear
            }
            (distance <= 10000) -> {
                mLocateInterval = mLocateIntervalMedium
            }
            (distance <= 30000) -> {
                mLocateInterval = mLocateIntervalFar
            }
            else -> {
                mLocateInterval = mLocateIntervalFarest
            }
        }

        // Only a change of band reschedules: the location worker is cancelled and recreated with
        // the new interval.
        if (preLocateInterval != mLocateInterval) {
            LogUtil.i(TAG, "Change locate interval from $preLocateInterval to $mLocateInterval")
            NtxWorkerManager.cancelLocationWorkerManager(mContext)
            NtxWorkerManager.createDummyLocationWorker(mContext, mLocateInterval)
        }
    }

    private fun saveLog(log: String) {
        MainRepository.getInstance().saveBackgroundLog(log)
    }
}
