/*
 * Base for synchronous workers that offers the same background logging and permission check as the
 * foreground base. It adds a helper that writes test dither PNGs to a TestDither folder in the
 * app's external files directory.
 */
package com.mirodex.store.ntxcalendar.background.domainlayer.worker

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.mirodex.store.ntxcalendar.background.datalayer.repository.MainRepository
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BaseWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters) {
    private val TAG = "BaseWorker"

    protected val mContext: Context = context
    var mFuture: SettableFuture<Result>? = null

    protected fun saveLog(log: String) {
        MainRepository.getInstance().saveBackgroundLog(log)
    }

    /**
     * Writes the bytes to TestDither/testDither_<sort>.png, so sort 2 gives testDither_2.png and
     * replaces any earlier file with that number. It returns the file name, or an empty string
     * after printing an exception.
     */
    protected fun saveTestDitherImage(sort: Int, image: ByteArray):String {
        //Save test dither image
        var rootFolder = mContext.getExternalFilesDir("")
        var folder = File(rootFolder, "TestDither")
        if (!folder.exists())
            folder.mkdirs()
        val desFile = File(folder, "testDither_$sort.png")
        try {
            val date = Date()
            val timeFormat = SimpleDateFormat("MM/dd HH:mm:ss.SSS", Locale.US)
            var isSuccess = true
            if (!desFile.exists())
                isSuccess = desFile.createNewFile()
            if (isSuccess) {
                // use closes the stream even when write throws.
                FileOutputStream(desFile).use { fos ->
                    fos.write(image)
                }
            }
            return desFile.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    fun hasPermission(permission: String):Boolean {
        return ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED
    }
}
