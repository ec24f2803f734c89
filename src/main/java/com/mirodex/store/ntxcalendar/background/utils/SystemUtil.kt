/*
 * Collects stateless helpers for reading device and process state and for starting or stopping
 * services. Size helpers turn dp into pixels from either the system's or a context's display
 * metrics, and the version and location helpers choose an API path by SDK level.
 * startForegroundService and stopForegroundService build an explicit intent for ForegroundService
 * and pass it to startService or stopService, which log the target class first. No state is kept
 * between calls besides the TAG constant.
 */
package com.mirodex.store.ntxcalendar.background.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue

import androidx.annotation.RequiresApi

import com.mirodex.store.ntxcalendar.background.domainlayer.service.ForegroundService

import java.text.SimpleDateFormat

object SystemUtil {
    private const val TAG = "SystemUtil"

    /**
     * Uses the system Resources' density rather than the app's and truncates toward zero: 3 dp at
     * density 2.625 gives 7.875, returned as 7.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * The argument is treated as a dp value and scaled with the given context's metrics;
     * applyDimension returns a float that toInt truncates.
     */
    fun dpi(context: Context, pixel: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            pixel.toFloat(),
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Both branches yield Long, so callers get one type whichever path runs.
     */
    fun getAppVersion(context: Context): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            getAppVersion_API28(context)
        else getAppVersion_API1(context)
    }

    fun getAppVersion_API1(context: Context): Long {
        val versionCode: Int
        // A NameNotFoundException is logged and rethrown as a RuntimeException, so callers never
        // get a fallback value.
        try {
            // ---get the package info---
            val pm = context.packageManager
            val appInfo = context.applicationInfo
            val pkgName = context.packageName
            val processName = appInfo.processName
            val appName = pm.getApplicationLabel(appInfo).toString()
            versionCode = pm.getPackageInfo(processName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.e(TAG, e.toString())
            throw RuntimeException("Could not get package name: $e")
        }

        return versionCode.toLong()
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    fun getAppVersion_API28(context: Context): Long {
        val versionCode: Long
        try {
            // ---get the package info---
            val pm = context.packageManager
            val appInfo = context.applicationInfo
            val pkgName = context.packageName
            val processName = appInfo.processName
            val appName = pm.getApplicationLabel(appInfo).toString()
            versionCode = pm.getPackageInfo(processName, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.e(TAG, e.toString())
            throw RuntimeException("Could not get package name: $e")
        }

        return versionCode
    }

    fun isScreenOn(context: Context): Boolean {
        val dm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Screen-on is judged by whether the device is in an interactive state.
        return dm.isInteractive
    }

    fun isServiceRunning(context: Context, serviceClass: Class<*>): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every entry; a match needs both the class name and the
        // package to be equal, ignoring case, so a class with the same name in another package
        // doesn't count.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name.equals(service.service.className, ignoreCase = true)
                && service.service.packageName.equals(context.packageName, ignoreCase = true)
            ) {
                return true
            }
        }

        return false
    }

    fun isAppOnForeground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses ?: return false
        val packageName = context.packageName
        // Every reported process is inspected for one belonging to this package
        return appProcesses.any { appProcess ->
            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                appProcess.processName == packageName
        }
    }

    fun isLocationEnabled(context: Context): Boolean {
        // Three paths: API 28 and up asks LocationManager, KitKat through 27 reads LOCATION_MODE,
        // and older versions treat any non-empty allowed-providers string as enabled.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            lm.isLocationEnabled
        } else {
            val mode =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        Settings.Secure.getInt(
                            context.contentResolver,
                            Settings.Secure.LOCATION_MODE
                        )
                    } catch (e: Settings.SettingNotFoundException) {
                        e.printStackTrace()
                        // This returns false from the whole function, not just from the mode
                        // expression.
                        return false
                    }

                } else {
                    val locationProviders = Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.LOCATION_PROVIDERS_ALLOWED
                    )
                    return !TextUtils.isEmpty(locationProviders)
                }

            // Any mode other than OFF counts as enabled.
            !(mode == Settings.Secure.LOCATION_MODE_OFF)
        }
    }

    fun getTopActivityName(context: Context): String {
        // The empty string is returned whenever no name is found, including after any exception
        // and on API levels below M, where topActivity is not read.
        var topActivityClassName = ""
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // 获得当前任务栈
            val runningTaskInfos = activityManager.getAppTasks() ?: return topActivityClassName

            // 栈顶activity
            if (runningTaskInfos.isEmpty()) {
                return topActivityClassName
            }

            val activity: ComponentName? =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Only the first of the tasks that getAppTasks returns is inspected.
                    runningTaskInfos[0].taskInfo.topActivity
                } else {
                    null
                }

            if (null != activity) {
                return activity.className
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return topActivityClassName
    }

    /**
     * From Android O on, a service started with startForegroundService must call startForeground
     * soon after, or the system stops it.
     */
    fun startAsForegroundService(context: Context, intent: Intent?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * Starts ForegroundService through plain startService; stopForegroundService uses the same
     * intent shape to stop it.
     */
    fun startForegroundService(context: Context) {
        val intent = Intent()
        intent.setClass(context, ForegroundService::class.java)
        startService(context, intent)
    }

    fun stopForegroundService(context: Context) {
        val intent = Intent()
        intent.setClass(context, ForegroundService::class.java)
        stopService(context, intent)
    }

    fun startService(context: Context, intent: Intent) {
        // The intent must be explicit, because component is asserted non-null for this log line;
        // without a component the call throws before the service starts.
        LogUtil.d(TAG, "Start service " + intent.component!!.className)
        context.startService(intent)
    }

    private fun stopService(context: Context, intent: Intent) {
        LogUtil.d(TAG, "Stop service " + intent.component!!.className)
        context.stopService(intent)
    }

    fun getCurrentFullTime() :String {
        // The pattern uses a 24-hour clock and zero-padded fields, with seconds included.
        return getCurrentTime("yyyy-MM-dd HH:mm:ss")
    }

    fun getCurrentTime(format: String) :String {
        // A new formatter is made on each call with the default locale and time zone, so no
        // SimpleDateFormat instance is shared between threads.
        val df = SimpleDateFormat(format)
        return df.format(System.currentTimeMillis())
    }
}
