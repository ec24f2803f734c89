/*
 * Runs one location fix as a background job: each run first reschedules the next cycle through
 * NtxWorkerManager, then gives up quietly on Doze, missing permissions or a disabled GPS provider.
 * Otherwise it asks the fused location client for a single high-accuracy fix. It blocks on a
 * one-count latch that the client's listeners release, waiting up to five seconds. Any location
 * that arrives is handed to NtxLocationManager. Every path returns success, so WorkManager never
 * retries a run; the next run comes only from the rescheduled dummy worker.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager

import androidx.work.WorkerParameters

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.mirodex.store.ntxcalendar.background.domainlayer.service.NtxLocationManager
import com.mirodex.store.ntxcalendar.background.utils.LogUtil

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class GetLocationWorker(context: Context, parameters: WorkerParameters) : BaseWorker(context, parameters) {

    private val TAG = "GetLocationWorker"

    /**
     * Created fresh in each doWork before getCurrentLocation, because the listeners count it down
     * and would fail on an uninitialised lateinit.
     */
    private lateinit var mCountDownLatch: CountDownLatch
    /**
     * Set only by the success listener; stays null on timeout, cancellation or a null fix.
     */
    private var mLocation : Location? = null
    private var mPowerManager: PowerManager? = null
    private var mWakeLock: PowerManager.WakeLock? = null

    private var mFusedLocationClient: FusedLocationProviderClient? = null

    var mDistance = 0f
    var mCurrentLat = 0.0
    var mCurrentLng = 0.0
    var mBondLat = 0.0
    var mBondLng = 0.0
    private var DISTANCE_NEAR = 100

    override fun doWork(): Result {
        saveLog("[ Entry ] Location Worker")

        val locateInterval = NtxLocationManager.locateInterval
        // Done before any early return so the cycle keeps going even when this run skips locating.
        // It is queued under a different unique name than this worker, so the REPLACE policy does
        // not cancel the running job.
        NtxWorkerManager.createDummyLocationWorker(mContext, locateInterval)

        // isDeviceIdleMode exists only from API 23, hence the version guard; success is returned
        // so the skip is not retried.
        if (Build.VERSION.SDK_INT>=23 && getPowerManager().isDeviceIdleMode ) {
            LogUtil.e( TAG,"In Doze Mode, skip locating")
            saveLog("In Doze Mode, skip locating")
            return Result.success()
        }
            
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.e( TAG,"Without Location permission, skip locating")
            saveLog("Without Location permission, skip locating")
            return Result.success()
        }

        // From API 29, background location is a separate runtime permission, so fine location
        // alone is not enough here.
        if (Build.VERSION.SDK_INT>=29 && !hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            LogUtil.e( TAG,"Without Background Location permission, skip locating")
            saveLog("Without Background Location permission, skip locating")
            return Result.success()
        }

        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked, so a device with just network location enabled is
        // skipped.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LogUtil.e( TAG,"Location disabled, skip locating")
            saveLog("Location disabled, skip locating")
            return Result.success()
        }

        saveLog("Start locating")
        // A count of one lets whichever listener fires first release the wait.
        mCountDownLatch = CountDownLatch(1)
        getCurrentLocation()

        try {
            LogUtil.d(TAG, "Wait locate finished")
            // The boolean result is ignored; after a 5 second timeout mLocation is still null and
            // the null branch below runs.
            mCountDownLatch.await(5, TimeUnit.SECONDS)

            if (mLocation == null) {
                //Can't get current location
                LogUtil.e(TAG, "Get current location NULL")
            }else {
                //Get current location
                LogUtil.d(TAG, "Get current location ${mLocation!!.latitude}, ${mLocation!!.longitude}, ${Thread.currentThread().name}")
                // The "Worker" label marks this fix as coming from this job.
                NtxLocationManager.handleNewLocation("Worker", mLocation!!)
            }
        } catch (e: InterruptedException) {
            // An interrupt leaves the location unhandled, yet the run still reports success.
            e.printStackTrace();
        }
        
        return Result.success()
    }

    override fun onStopped() {

    }

    private fun getCurrentLocation() {

        // Task listeners added without an executor run on the main thread, so they can count down
        // while the worker thread is blocked in await.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext)

        // Release the waiting worker once a location arrives or the request is cancelled
        mFusedLocationClient?.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null)
            ?.addOnCanceledListener {
                LogUtil.e(TAG, "Get current location cancelled")
                mCountDownLatch.countDown()
            }
            ?.addOnSuccessListener { location: Location? ->
                mLocation = location
                // A null location, meaning no fix was available, still counts down, so the worker
                // does not sit out the full timeout.
                mCountDownLatch.countDown()
            }
    }

    private fun getPowerManager(): PowerManager {
        // Looks up the service on each call and caches it in mPowerManager before returning it.
        mPowerManager = mContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        return mPowerManager!!
    }

    private fun requireWakeLock() {
        val powerManager = getPowerManager()
        mWakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            TAG
        )
        // Acquired with no timeout, so the CPU stays awake until releaseWakeLock is called.
        mWakeLock?.acquire()
    }

    private fun releaseWakeLock() {
        mWakeLock?.release()
    }

}
