/*
 * Acts as the process-wide singleton that owns BLE job state, switches between a foreground
 * location service and background workers, and tracks the calendar sync interval. onCreate stores
 * the instance, initializes repositories and BLE, registers screen and device-connection
 * receivers, and loads the first interval. Setting isInForeground drives the main switch: entering
 * the foreground stops the service's foreground mode and cancels workers, while leaving it
 * restarts the service and the location worker if the paired device allows it. BLE state shared
 * with other components lives in one Vars holder behind delegating properties, and getInstance
 * only works after onCreate has run.
 */
package com.mirodex.store.ntxcalendar

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration
import com.mirodex.blelibrary.kt.manager.BleManager
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository
import com.mirodex.store.ntxcalendar.background.datalayer.repository.NetworkRepository
import com.mirodex.store.ntxcalendar.background.datalayer.setting.AutoSyncSetting
import com.mirodex.store.ntxcalendar.background.domainlayer.service.ForegroundService
import com.mirodex.store.ntxcalendar.background.domainlayer.service.NtxLocationManager
import com.mirodex.store.ntxcalendar.background.domainlayer.worker.NtxWorkerManager
import com.mirodex.store.ntxcalendar.background.utils.LogUtil
import com.mirodex.store.ntxcalendar.background.utils.SystemUtil
import com.mirodex.store.ntxcalendar.ble.BleIntentsDefined
import com.mirodex.store.ntxcalendar.ble.BleServiceImpl
import com.mirodex.store.ntxcalendar.database.PurchaseDatabase
import com.mirodex.store.ntxcalendar.iab.IabDataSource
import com.mirodex.store.ntxcalendar.iab.IabRepository
import kotlinx.coroutines.GlobalScope

class NtxApplication : Application(), Configuration.Provider {

    private val TAG: String = NtxApplication::class.java.simpleName
    private var flagUiIsAlive: Boolean = false
    /**
     * The field is assigned before branching, so _startDefaultWorker, through
     * isAllowWorkerManagerRunning, already sees the new value. When leaving the foreground while
     * the service is not allowed, an already-running ForegroundService is stopped and nothing else
     * changes.
     */
    var isInForeground: Boolean = false
        set(inForeground) {
            LogUtil.e(TAG, "InForeground $field  ->  $inForeground")
            field = inForeground
            if (inForeground) {
                isNeedToSyncCalendarSetting = true
                //stop foreground service
                LogUtil.e(TAG, "Stop as Foreground Service")
                stopAsForegroundService()

                //Disable WorkerManager
                //If foreground is enabled , alarms need to be cancelled
                NtxWorkerManager.cancelAllWorkerManager(applicationContext)
            } else {
                if (!isForegroundServiceEnabled()) {
                    LogUtil.e(TAG, "Foreground Service not enabled")
                    if (SystemUtil.isServiceRunning(this@NtxApplication, ForegroundService::class.java)) {
                        LogUtil.e(TAG, "Stop Foreground Service")
                        SystemUtil.stopForegroundService(this@NtxApplication)
                    }
                    // Returning here leaves needInitDevice untouched, keeps the BLE link as it is
                    // and schedules no worker.
                    return
                }

                //disconnect ble
                needInitDevice = true
                // ForceDisconnect is sent as a plain service start to BleServiceImpl, so the
                // disconnect runs asynchronously inside that service.
                Intent(this@NtxApplication, BleServiceImpl::class.java).apply {
                    this.action = BleIntentsDefined.Action.ForceDisconnect.toString()
                }.also {
                    startService(it)
                }

                //Enable Foreground Start Service
                //Start foreground location service
                _startFGService(true)
                //Enable WorkerManager
                //Alarms need to be started
                _startDefaultWorker()
            }
        }
        get() = field

    // reading the flag resets it
    var needInitDevice: Boolean = false
    get() {
        val ret = field
        field = false
        return ret
    }
    private set

    /**
     * Holds the mutable BLE and device state that other components reach only through the
     * activeBleJob, bleResult, device and msJobDone properties of this class.
     */
    class Vars {
        var dev: Device? = null
        var msJobDone: Long = 0

        var bj: BleJob? = null
        var bleResult: BleIntentsDefined.FullResult? = null
        var gdrcv: GuardianReceiver? = null
    }

    /**
     * The JvmName annotations fix the Java accessor names. The setter is deliberately
     * getIsNeedToSync... and setIsNeedToSynCalendarSetting as spelled, so Java callers must use
     * exactly these names.
     */
    @get:JvmName("getIsNeedToSyncCalendarSetting")
    @set:JvmName("setIsNeedToSynCalendarSetting")
    var isNeedToSyncCalendarSetting: Boolean = false
    private var mSyncCalendarIntervalMs: Long = 0

    /**
     * Built on first access. initResources calls isProcessing, so the repository is actually
     * created during onCreate and not on first use by a screen.
     */
    val mIabRepository: IabRepository by lazy {
        IabRepository(
            IabDataSource(this),
            PurchaseDatabase(this),
            GlobalScope
        )
    }

    var activeBleJob: BleJob?
        get() = mVs.bj
        set(bj) {
            mVs.bj = bj
        }
    var bleResult: BleIntentsDefined.FullResult?
        get() = mVs.bleResult
        set(res) {
            mVs.bleResult = res
        }
    var device: Device?
        get() = mVs.dev
        set(dev) {
            mVs.dev = dev
        }

    /**
     * The delegating properties above have no backing fields and only touch mVs when called, so
     * declaring it after them is safe at construction.
     */
    private val mVs: Vars = Vars()
    var msJobDone: Long
        get() = mVs.msJobDone
        set(time) {
            mVs.msJobDone = time
        }

    /**
     * One receiver serves both the system registration and the LocalBroadcastManager registration,
     * and all of its events go to handleEvent.
     */
    private val mEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            handleEvent(intent)
        }
    }

    companion object {
        var mInstance: NtxApplication? = null

        fun getInstance(): NtxApplication {
            // Throws a NullPointerException if called before onCreate has assigned mInstance.
            return mInstance!!
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The instance is set first, and initResources runs before loadSyncCalendarInterval
        // because that call needs MainRepository to be initialized already.
        mInstance = this
        LogUtil.e(TAG, "Application created")
        mVs.gdrcv = GuardianReceiver()
        mVs.gdrcv!!.register(getApplicationContext())

        initResources()
        registerBroadcastReceiver()

        //print active workers
        NtxWorkerManager.printActiveWorker(this)

        //init location manager
        NtxLocationManager.init(this)

        //init sync calendar interval
        loadSyncCalendarInterval((getSystemService(POWER_SERVICE) as PowerManager).isInteractive)
    }

    /**
     * WorkManager starts on first use with its default configuration, since no library start-up
     * provider initializes it before onCreate here.
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    private fun initResources() {
        MainRepository.initialize(getApplicationContext())
        BleManager.initialize(getApplicationContext())
        NetworkRepository.initialize()
        mIabRepository.isProcessing()
    }

    fun setUIisAlive(alive: Boolean) {
        flagUiIsAlive = alive
    }

    fun UIisAlive(): Boolean {
        return flagUiIsAlive
    }

    /**
     * Unlike _startFGService, the public entry also stops a running ForegroundService when the
     * device or permission no longer allows it.
     */
    fun startFGService() {
        if (!isForegroundServiceEnabled()) {
            LogUtil.e(TAG, "Foreground Service not enabled")
            if (SystemUtil.isServiceRunning(this, ForegroundService::class.java)) {
                LogUtil.e(TAG, "Stop Foreground Service")
                SystemUtil.stopForegroundService(this)
            }
            return
        }
        _startFGService(true)
    }

    private fun _startFGService(asForeground: Boolean) {
        if (!isForegroundServiceEnabled()) {
            return
        }
        // A failed start, for example one refused by the system, is caught, and all workers are
        // cancelled so that no worker expects a service that is not running.
        try {
            val it = Intent(this, ForegroundService::class.java)
            it.action = ForegroundService.ACTION_START_AS_FOREGROUND
            // From API 26 onward, a service started while the app is not in the foreground must
            // use startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(it)
            } else {
                startService(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            NtxWorkerManager.cancelAllWorkerManager(this)
        }
    }

    /**
     * Only sends the stop action. Whether the service leaves foreground mode or exits is up to
     * ForegroundService.
     */
    fun stopAsForegroundService() {
        val intent = Intent()
        intent.setClass(this, ForegroundService::class.java)
        intent.action = ForegroundService.ACTION_STOP_AS_FOREGROUND
        SystemUtil.startService(this, intent)
    }

    private fun _startDefaultWorker() {
        if (!isForegroundServiceEnabled()) {
            LogUtil.d(TAG, "ForegroundService not enabled, skip")
            return
        }
        if (!isAllowWorkerManagerRunning()) {
            LogUtil.d(TAG, "Not allow WorkerManger running , skip")
            return
        }

        //Location service
        startLocationWorker()
    }

    private fun startLocationWorker() {
        // start location manager
        NtxLocationManager.start()

        // cancel location worker
        NtxWorkerManager.cancelLocationWorkerManager(this)

        //init dummy location worker
        NtxWorkerManager.createDummyLocationWorker(this, (60_000 / 200).toLong())
    }

    /**
     * Returns true only when the account's paired device has backgroundTransport set and, on Q and
     * later, background location is granted. A missing account, an empty mac, a null map or an
     * unknown device all give false. Before Q the permission part counts as true.
     */
    fun isForegroundServiceEnabled(): Boolean {
        //check the paired device allows background transport
        val account = Account.createInstance(this)
        val map = DeviceMap.createInstance(this)
        val mac: String? = account?.mac
        val device: Device? = if (!mac.isNullOrEmpty() && map != null) {
            map.getDevice(mac)
        } else {
            null
        }
        val backgroundTransport = device?.backgroundTransport ?: false

        //check have background permission
        var is_background_location_enable = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            is_background_location_enable =
                    PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    )
        }
        return is_background_location_enable && backgroundTransport
    }

    /**
     * Workers may run only while the app is not in the foreground.
     */
    fun isAllowWorkerManagerRunning(): Boolean {
        return !isInForeground
    }

    private fun registerBroadcastReceiver() {
        var filter = IntentFilter()

        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        // Screen on and off are system broadcasts, so they need a context-registered receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mEventReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(mEventReceiver, filter)
        }

        filter = IntentFilter()
        filter.addAction("ULANI_DEVICE_ACL_CONNECTED")
        filter.addAction("ULANI_DEVICE_ACL_DISCONNECTED")
        // These actions travel through LocalBroadcastManager, so only senders in this process
        // reach the receiver. The DISCONNECTED action is registered, but handleEvent ignores it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mEventReceiver, filter)
    }

    private fun handleEvent(intent: Intent) {
        // Only screen events keep bHandle true. A connect event instead starts the foreground
        // service, and any other action is ignored.
        var bHandle = true

        if (Intent.ACTION_SCREEN_OFF == intent.action) {
            LogUtil.w(TAG, "Screen Off")
            loadSyncCalendarInterval(false)
        } else if (Intent.ACTION_SCREEN_ON == intent.action) {
            LogUtil.w(TAG, "Screen On")
            loadSyncCalendarInterval(true)
        } else if ("ULANI_DEVICE_ACL_CONNECTED" == intent.action) {
            bHandle = false

            try {
                startFGService()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }

        } else {
            bHandle = false
        }

        if (bHandle) {
            // This reloads the interval from PowerManager.isInteractive, so the value passed by
            // the screen event above is recomputed from the live screen state.
            handleSyncCalendarIntervalChanged()
        }
    }

    private fun loadSyncCalendarInterval(isScreenOn: Boolean) {
        // AutoSyncSetting holds separate on and off intervals. The chosen one is cached in
        // mSyncCalendarIntervalMs and returned by getSyncCalendarInterval.
        var setting: AutoSyncSetting = MainRepository.getInstance().loadAutoSyncSetting()
        if (isScreenOn) {
            mSyncCalendarIntervalMs = setting.syncIntervalScreenOn
        } else {
            mSyncCalendarIntervalMs = setting.syncIntervalScreenOff
        }
    }

    fun getSyncCalendarInterval(): Long {
        return mSyncCalendarIntervalMs
    }

    fun handleSyncCalendarIntervalChanged() {
        LogUtil.d(TAG, "handleSyncCalendarIntervalChanged")

        loadSyncCalendarInterval((getSystemService(POWER_SERVICE) as PowerManager).isInteractive)

        // The worker is rescheduled with the new interval only if it is already enqueued. This
        // path never creates one.
        if (NtxWorkerManager.isWorkerManagerEnqueued(this, "DummyForegroundWorker")) {
            LogUtil.d(TAG, "Dummy foreground enqueued, replace it")
            NtxWorkerManager.createDummyForegroundWorker(this, mSyncCalendarIntervalMs)
        }
    }

    fun isIgnoringBatteryOptimization(): Boolean {
        // Before API 23 there is no battery-optimization exemption, so the app is treated as
        // already exempt.
        val issue = if (Build.VERSION.SDK_INT >= 23) {
            (getSystemService(POWER_SERVICE) as PowerManager)
                .isIgnoringBatteryOptimizations(packageName)
        } else {
            true
        }
        return issue
    }

    fun ignoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= 23) {
            val intent = Intent()
            val packageName = packageName
            val pm = getSystemService(POWER_SERVICE) as PowerManager
            // The system exemption dialog is opened only when the app is not already exempt. On
            // API levels below 23 nothing happens.
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:$packageName")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }
}
