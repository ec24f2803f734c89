/*
 * Runs as a started service that intent actions move into and out of the foreground, and that
 * shuts down the app's background work when the user asks it to stop. onStartCommand dispatches on
 * the action. Start builds a minimum-priority notification with a Stop button and calls
 * startForeground. Stop-foreground removes that notification. Stop sets a flag and calls stopSelf,
 * and onDestroy later reads the flag to decide whether to also cancel all workers, stop the BLE
 * service and broadcast the app stop intent.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.Builder
import com.mirodex.store.ntxcalendar.R
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository
import com.mirodex.store.ntxcalendar.background.domainlayer.worker.NtxWorkerManager
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.ble.BleServiceImpl

class ForegroundService: Service() {
    private val TAG = "ForegroundService"
    companion object {
        val ACTION_STOP = "ACTION_STOP"
        val ACTION_START_AS_FOREGROUND = "ACTION_START_AS_FOREGROUND"
        val ACTION_STOP_AS_FOREGROUND = "ACTION_STOP_AS_FOREGROUND"
        /**
         * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not
         * alive; only this class can assign it.
         */
        var instance : ForegroundService? = null
            private set
    }
    private val FOREGROUND_SERVICE_ID = 200000
    private var mHandlerThread: HandlerThread? = null
    private var mHandler: Handler? = null
    /**
     * Set only by ACTION_STOP. It lets onDestroy tell a user-requested shutdown apart from any
     * other destruction.
     */
    private var mStopWholeApplication = false

    override fun onCreate() {
        super.onCreate()
        LogUtil.d(TAG,"Foreground Service created")
        MainRepository.getInstance().saveBackgroundLog("Foreground Service Start")
        instance = this
        // Starts a dedicated thread with its own looper and binds mHandler to it, so work posted
        // to mHandler runs off the main thread.
        mHandlerThread = HandlerThread(TAG)
        mHandlerThread?.start()
        mHandlerThread?.looper?.let {
            mHandler = Handler(it)
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.d(TAG,"Foreground Service onStartCommand")
        // Actions other than the three listed cause no change and still return START_STICKY.
        intent?.action?.let {
            when (it) {
                ACTION_START_AS_FOREGROUND -> {
                    asForegroundService()
                }
                ACTION_STOP_AS_FOREGROUND -> {
                    stopAsForegroundService()
                }
                ACTION_STOP -> {
                    mStopWholeApplication = true
                    stopSelf()
                }
            }
        } ?: run {
            stopAsForegroundService()
            return START_NOT_STICKY
        }
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.e(TAG,"Foreground Service Stop")
        MainRepository.getInstance().saveBackgroundLog("Foreground Service Stop : $mStopWholeApplication")

        instance = null
        stopAsForegroundService()
        mHandlerThread?.quitSafely()

        if (mStopWholeApplication) {
            val context = applicationContext
            NtxWorkerManager.cancelAllWorkerManager(context)

            // Failures here are only logged, so onDestroy always completes.
            try {
                stopService(Intent(this, BleServiceImpl::class.java))
                sendBroadcast(Intent("Stop APP"))
            } catch (e: Exception) {
                LogUtil.e(TAG,e.toString())
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun asForegroundService() {
        LogUtil.d(TAG,"asForegroundService")

        val channelId = "FG Service"
        val channelName = "Foreground Service"
        val channelDescription = "A foreground service for syncing calendar."
        val notificationBuilder: Builder

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later require a notification channel. If the NotificationManager
            // cannot be obtained, the method returns before startForeground and the service stays
            // in the background.
            val notificationManager = getSystemService(NotificationManager::class.java) ?: return
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN)
            notificationChannel.description = channelDescription
            notificationManager.createNotificationChannel(notificationChannel)
            notificationBuilder = Builder(applicationContext, channelId)
        } else {
            notificationBuilder = Builder(applicationContext)
        }

        notificationBuilder.setShowWhen(false)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN)
        notificationBuilder.setContentTitle(getString(R.string.ulani_is_running))
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_ulani)
        createActionButtons(notificationBuilder)

        // From Android 13 (TIRAMISU) the service declares the location foreground type; earlier
        // versions use the two-argument overload.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            startForeground(FOREGROUND_SERVICE_ID, notificationBuilder.build())
        } else {
            startForeground(
                FOREGROUND_SERVICE_ID,
                notificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        }
    }

    private fun createActionButtons(builder: Builder?) {
        if (builder == null) return

        // Clears earlier actions so that repeated calls on the same builder never add a second
        // Stop button.
        builder.mActions.clear()
        val stopIntent = Intent(this, ForegroundService::class.java)
        stopIntent.action = ACTION_STOP
        // Tapping Stop delivers ACTION_STOP back to onStartCommand of this service.
        val stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_IMMUTABLE)
        builder.addAction(0, getString(R.string.stop), stopPendingIntent)
    }

    private fun stopAsForegroundService() {
        // The service leaves the foreground and its notification is removed, but the service
        // itself keeps running.
        stopForeground(STOP_FOREGROUND_REMOVE)
    }
}
