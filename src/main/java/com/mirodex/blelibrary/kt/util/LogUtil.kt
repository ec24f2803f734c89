/*
 * Sends tagged messages to Android's Log at a chosen level, adding the caller's line number and
 * method to each, and saves the process's logcat output to a dated file. msg filters by
 * debugLevel, then getClassInfoFromStackTrace walks the current stack to find the first frame past
 * LogUtil. getLogRootPath creates and caches a Log folder under the app's files directory in
 * mPathLog on first use. extractLogToFileAndWeb writes into that folder, and deleteOldFiles does
 * nothing until it is set.
 */
package com.mirodex.blelibrary.kt.util

import android.content.Context
import android.util.Log
import android.widget.Toast
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object LogUtil {
    const val LOG_PATTERN_SYS = "Sys-%s.log"

    private var mPathLog = ""

    private const val mSaveLogImmediately = true

    private val mSaveLogTimeStamp = 0
    private val mLastLogFileName = ""
    private const val SAVE_LOG_INTERVAL = 60 * 1000

    private val mLogStringBuilder: StringBuilder? = null
    private var mSaveLogEnabled = false

    // Build type of the library: release builds only log errors
    private val debugLevel =
        if ("release".contentEquals("Release", ignoreCase = true)) {
            LOG_ERROR
        } else {
            LOG_VERBOSE
        }

    /**
     * Levels rise with severity; msg passes a level only when it is at least debugLevel.
     */
    const val LOG_NONE = 0
    const val LOG_VERBOSE = 1
    const val LOG_DEBUG = 2
    const val LOG_INFO = 3
    const val LOG_WARNING = 4
    const val LOG_ERROR = 5

    const val LOG_TYPE_BT_PACKET = 0x00000001

    fun setSaveLogEnable(enable: Boolean) {
        mSaveLogEnabled = enable
    }

    /**
     * Caches the path in mPathLog on first success; if the application context is null or an
     * exception is thrown, an empty string is returned and the next call tries again.
     */
    fun getLogRootPath(context: Context): String {
        if (mPathLog.isEmpty()) {
            try {
                context.applicationContext?.apply {
                    val fileFolder = File(filesDir, "Log")
                    fileFolder.mkdirs()
                    mPathLog = fileFolder.absolutePath
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
        return mPathLog
    }

    fun v(tag: String?, msg: String?) {
        msg(LOG_VERBOSE, tag, msg)
    }

    fun d(tag: String?, msg: String?) {
        msg(LOG_DEBUG, tag, msg)
    }

    fun i(tag: String?, msg: String?) {
        msg(LOG_INFO, tag, msg)
    }

    fun w(tag: String?, msg: String?) {
        msg(LOG_WARNING, tag, msg)
    }

    fun e(tag: String?, msg: String?) {
        msg(LOG_ERROR, tag, msg)
    }

    fun msg(level: Int, tag: String?, msg: String?) {

        if (level < debugLevel) {
            return
        }

        // 輸出 Log
        val classInfo = getClassInfoFromStackTrace(Thread.currentThread().stackTrace, msg)
        // The !! holds because a non-null trace always yields a formatted string; LOG_NONE or any
        // unknown level that passes the threshold falls to verbose.
        when (level) {
            LOG_VERBOSE -> Log.v(tag, classInfo!!)
            LOG_DEBUG -> Log.d(tag, classInfo!!)
            LOG_INFO -> Log.i(tag, classInfo!!)
            LOG_WARNING -> Log.w(tag, classInfo!!)
            LOG_ERROR -> Log.e(tag, classInfo!!)
            else -> {
                Log.v(tag, classInfo!!)
            }
        }
    }

    private fun getClassInfoFromStackTrace(trace: Array<StackTraceElement>?, msg: String?): String? {

        if (trace != null) {
            val stackLen = trace.size
            // Indexes 0 and 1 are skipped, and endPos stops the scan two short of the end so
            // trace[i + 1] stays in bounds; if no LogUtil-to-caller boundary is found, frame 2 is
            // used.
            var i = 2
            val endPos = stackLen - 2
            var logLinePos = 2
            // Find the first frame after the LogUtil frames, i.e. the caller
            while (i < endPos) {
                if (trace[i].className.contains("LogUtil") && !trace[i + 1].className.contains("LogUtil")) {
                    logLinePos = i + 1
                    break
                }
                i++
            }
            val classInfo = trace[logLinePos].className
            val className = classInfo.substring(classInfo.lastIndexOf(".") + 1)
            val method = trace[logLinePos].methodName
            val line = trace[logLinePos].lineNumber
            return java.lang.String.format("%d | %s() | %s", line, method, msg)
        }
        return msg
    }

    fun extractLogToFileAndWeb(context: Context): File {
        var process: Process

        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        // The name is LOG_PATTERN_SYS filled with today's date as yyyy-MM-dd, so repeated calls on
        // one day target the same file, which is deleted first and rewritten.
        val fileName = java.lang.String.format(LOG_PATTERN_SYS, sdf.format(date))

        val rootFolder = File(getLogRootPath(context))
        val logFile3 = File(getLogRootPath(context), fileName)

        if (!rootFolder.exists()) rootFolder.mkdirs()
        if (logFile3.exists()) logFile3.delete()

        val pid = android.os.Process.myPid()
        try {
            // The -d flag makes logcat print the current buffer and exit, so the read loop ends at
            // end of stream; threadtime adds date, time, pid and tid to each line.
            val cmd = java.lang.String.format("logcat -d -v threadtime *:*")
            process = Runtime.getRuntime().exec(cmd)
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            val log = StringBuilder()
            var line: String? = ""
            try {
                while (bufferedReader.readLine().also { line = it } != null) {
                    log.append(line)
                    log.append("\n")
                }
            } finally {
                bufferedReader.close()
                process.destroy()
            }
            val fileWriter3 = FileWriter(logFile3)
            fileWriter3.write(log.toString())
            fileWriter3.close()
        } catch (ex: IOException) {
            // On failure a short Toast shows the exception and the file may be left missing, yet
            // it is still returned.
            Toast.makeText(context.applicationContext, ex.toString(), Toast.LENGTH_SHORT).show()
        }

        try {
            // clear file
            process = Runtime.getRuntime().exec("logcat -c")
        } catch (ex: IOException) {
            Toast.makeText(context.applicationContext, ex.toString(), Toast.LENGTH_SHORT).show()
        }
        return logFile3
    }

    fun deleteOldFiles(filePath: File) {
        // Otherwise keeps the first ten entries in listFiles order and deletes the rest; a null
        // listing is ignored.
        if (mPathLog.isEmpty()) return
        val files = filePath.listFiles()
        if (files != null && files.size > 10) {
            for (index in 10 until files.size) {
                files[index].delete()
            }
        }
    }
}
