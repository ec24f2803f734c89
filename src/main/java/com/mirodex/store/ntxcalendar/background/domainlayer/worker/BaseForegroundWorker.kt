/*
 * Base for coroutine workers that may run as a foreground service and that store logs, SVG text
 * and device images in the app's external files directory. doWork calls the two abstract hooks,
 * setupForegroundSetting then loadUserSetting, which fill the protected notification fields and
 * mSetAsForeground. Only after both hooks have run is a ForegroundInfo built from those fields and
 * passed to setForeground. Every save helper ends in saveData, and the target folders are created
 * on demand by getImageFolder and getSvgFolder.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.mirodex.store.ntxcalendar.R
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository
import com.mirodex.store.ntxcalendar.background.utils.ExtensionFun.toAbbrevDeviceAddress
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

abstract class BaseForegroundWorker(context: Context, parameters: WorkerParameters) : CoroutineWorker(context, parameters) {
    private val TAG = "BaseForegroundWorker"

    /**
     * Read by doWork after both hooks have run; when it is false, no channel or notification is
     * built.
     */
    protected var mSetAsForeground: Boolean = false
    protected val mContext: Context = context
    protected val mNotificationManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * Serves as both the channel id and the builder's channel, so the notification always goes to
     * the channel created just before it.
     */
    protected var mNotificationChannelId = ""
    protected var mNotificationChannelName = ""
    protected var mNotificationChannelGroupName = ""
    protected var mNotificationChannelDescription = ""
    protected var mNotificationImportance = NotificationManagerCompat.IMPORTANCE_DEFAULT
    protected var mNotificationId = 1
    protected var mNotificationTitle = ""
    protected var mNotificationContent = ""
    /**
     * Label of the notification's only action, which cancels this work.
     */
    protected var mCancelTitle = ""

    abstract fun loadUserSetting()
    abstract fun setupForegroundSetting()

    /**
     * setupForegroundSetting runs first, so anything loadUserSetting writes to the shared fields
     * replaces it. Result.success() is returned whatever the flag was.
     */
    override suspend fun doWork(): Result {
        setupForegroundSetting()
        loadUserSetting()

        if (mSetAsForeground) {
            val foregroundInfo = createForegroundInfo()
            setForeground(foregroundInfo)
        }

        return Result.success()
    }

    private fun createForegroundInfo(): ForegroundInfo {
        val id = id
        // WorkManager builds a PendingIntent that cancels the work with this worker's id; it is
        // attached below as the notification's action.
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)

        // Notification channels exist only from API 26, and there a notification needs its
        // channel, so the channel is created before the builder uses its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(mNotificationChannelId, mNotificationChannelName, mNotificationChannelGroupName, mNotificationChannelDescription, mNotificationImportance)
        }

        // setOngoing keeps the user from swiping the notification away, and the ticker repeats the
        // title.
        var notification = NotificationCompat.Builder(applicationContext, mNotificationChannelId)
            .setContentTitle(mNotificationTitle)
            .setTicker(mNotificationTitle)
            .setContentText(mNotificationContent)
            .setSmallIcon(R.mipmap.ic_launcher_foreground)
            .setOngoing(true)
            .addAction(android.R.drawable.ic_delete, mCancelTitle, cancelIntent)
            .build()

        // The foreground service is declared with the location type.
        return ForegroundInfo(mNotificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    protected fun createChannel(id: String, name: String, groupName: String, description: String, importance: Int) {
        val channel = NotificationChannel(id, name, importance)

        channel.description = description
        // A group is set only when a group name was given; otherwise the channel has no group.
        if (groupName.length > 0)
            channel.group = groupName

        mNotificationManager.createNotificationChannel(channel)
    }

    protected fun saveLog(log: String) {
        MainRepository.getInstance().saveBackgroundLog(log)
    }

    /**
     * Writes the text to SvgTemp as SVG_<slot>.txt, so slot 3 becomes SVG_3.txt and each slot
     * keeps only its latest text.
     */
    protected fun saveSVGString(slot: Int, svg: String) {
        val desFile = File(getSvgFolder(), "SVG_$slot.txt")
        saveData(desFile, svg.toByteArray())
    }

    /**
     * Encodes the bitmap to PNG in memory and hands the bytes to the byte-array overload. PNG is
     * lossless, so the quality value 100 has no effect.
     */
    protected fun saveRenderImage(deviceAddress: String, fileName: String, bitmap: Bitmap): Boolean {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imageData = baos.toByteArray()
        return saveRenderImage(deviceAddress, fileName, imageData)
    }

    /**
     * The file goes under dev/<abbreviated address>, so all images for one device share a folder
     * and a repeated fileName overwrites the earlier image.
     */
    protected fun saveRenderImage(deviceAddress: String, fileName: String, image: ByteArray): Boolean {
        val deviceAbbrevAddress = deviceAddress.toAbbrevDeviceAddress()
        val desFile = File(getImageFolder(deviceAbbrevAddress), fileName)
        return saveData(desFile, image)
    }

    /**
     * Uses the same per-device folder as the render and raw images; only fileName tells them
     * apart.
     */
    protected fun saveDitherImage(deviceAddress: String, fileName: String, bitmap: Bitmap): Boolean {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imageData = baos.toByteArray()
        return saveDitherImage(deviceAddress, fileName, imageData)
    }

    protected fun saveDitherImage(deviceAddress: String, fileName: String, image: ByteArray): Boolean {
        val deviceAbbrevAddress = deviceAddress.toAbbrevDeviceAddress()
        val desFile = File(getImageFolder(deviceAbbrevAddress), fileName)
        return saveData(desFile, image)
    }

    protected fun saveRawImage(deviceAddress: String, fileName: String, rawData: ByteArray): Boolean {
        val deviceAbbrevAddress = deviceAddress.toAbbrevDeviceAddress()
        val desFile = File(getImageFolder(deviceAbbrevAddress), fileName)
        return saveData(desFile, rawData)
    }

    /**
     * FileOutputStream is opened without append, so new data replaces any earlier content. False
     * is returned only when an exception is thrown, after its stack trace is printed.
     */
    protected fun saveData(desFile: File, data: ByteArray): Boolean {
        try {
            if (desFile.exists() || desFile.createNewFile()) {
                FileOutputStream(desFile).use { fos ->
                    fos.write(data)
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun getLogFolder(): File {
        // The !! throws if the external files directory is unavailable.
        return mContext.getExternalFilesDir("")!!
    }

    /**
     * Builds <external files dir>/dev/<deviceAddress>; mkdirs creates both levels when they are
     * missing. The save helpers pass the abbreviated address here.
     */
    fun getImageFolder(deviceAddress: String): File {
        val rootFile = mContext.getExternalFilesDir("")
        var folder = File(rootFile, "dev")
        var imageFolder = File(folder, deviceAddress)
        if (!imageFolder.exists()) {
            imageFolder.mkdirs()
        }
        return imageFolder
    }

    fun getSvgFolder(): File {
        val rootFile = mContext.getExternalFilesDir("")
        var folder = File(rootFile, "SvgTemp")
        if (!folder.exists())
            folder.mkdirs()

        return folder
    }

    /**
     * True only when the permission is currently granted to the app.
     */
    fun hasPermission(permission: String):Boolean {
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED
    }
}
