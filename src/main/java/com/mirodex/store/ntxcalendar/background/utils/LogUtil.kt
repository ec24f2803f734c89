/*
 * Sends leveled messages to Logcat and appends the same text, prefixed with the caller's line and
 * method, to one file per day under the app's files directory. Every level wrapper goes through
 * msg, which filters by debugLevel, builds the prefix from the stack trace, writes to Logcat and
 * then passes the line to saveLogToFile, saveGenericLog and appendToFile. All state lives in the
 * companion object and is shared process-wide. mPathLog is resolved once by getLogRootPath and
 * reused by every file operation; deleteOldFiles does nothing until it is set. Other helpers dump
 * logcat into a dated file, list, prune or delete log files, and read a file back as text.
 */
package com.mirodex.store.ntxcalendar.background.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import com.mirodex.store.ntxcalendar.NtxApplication
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogUtil {

    companion object {
        const val LOG_TYPE_BT_PACKET = 1
        /**
         * Levels rise in severity, so msg drops any level numerically below debugLevel.
         */
        const val LOG_NONE = 0
        const val LOG_VERBOSE = 1
        const val LOG_DEBUG = 2
        const val LOG_INFO = 3
        const val LOG_WARNING = 4
        const val LOG_ERROR = 5

        private const val FORMAT_LOG_FULL_TIME = "yyyy-MM-dd HH:mm:ss.SSS"

        /**
         * Comparing "release" with "Release" while ignoring case is true, so the threshold starts
         * at LOG_ERROR and only error messages pass until it is changed through the instance
         * property at the end of the class.
         */
        private var debugLevel = if ("release".contentEquals("Release", ignoreCase = true)) LOG_ERROR
        else LOG_VERBOSE

        private const val SAVE_LOG_INTERVAL: Long = 1000 * 30
        private const val mSaveLogImmediately = true
        /**
         * An empty value means the root has not been resolved yet; because the property is public,
         * assigning it redirects all file output and enables pruning.
         */
        var mPathLog = ""
        private var mSaveLogTimeStamp: Long = 0
        /**
         * Only the file copy depends on this flag; Logcat output from msg is unaffected.
         */
        private var mSaveLogEnabled = true
        const val LOG_PATTERN_SYS = "Sys-%s.log"
        private var mLastLogFileName = ""

        private var mLogStringBuilder: StringBuilder? = null

        /**
         * Any exception, including one from getting the application instance, is caught and sent
         * to Logcat, so a failed write never reaches the caller.
         */
        fun saveLogToFile(message: String) {
            try {
                if (mSaveLogEnabled) {
                    saveGenericLog(NtxApplication.getInstance().applicationContext, message)
                }
            } catch (e: Exception) {
                Log.e("Log", e.toString())
            }
        }

        fun setSaveLogEnable(enable: Boolean) {
            mSaveLogEnabled = enable
        }

        @JvmStatic
        fun getLogRootPath(context: Context): String {
            // If applicationContext is null the path stays empty and "" is returned, and the next
            // call tries again.
            if (mPathLog.isEmpty()) {
                try {
                    context.applicationContext?.also { appContext ->
                        // Logs are kept in the app's private files directory
                        mPathLog = File(appContext.filesDir, "Log").also { it.mkdirs() }.absolutePath
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            return mPathLog
        }

        //get log file list
        @JvmStatic
        fun getLogFileList(context: Context): Array<File>? {
            // listFiles gives null when the path cannot be listed as a directory.
            var directory = getLogRootPath(context)
            return File(directory).listFiles()
        }

        /**
         * The full timestamp is split at its single space: the date part names the file, with no
         * extension, and the time part prefixes the line, giving "HH:mm:ss.SSS - message".
         */
        fun saveGenericLog(context: Context, message: String) {
            val path = getLogRootPath(context)
            val logFileDirectory = File(path)
            if (!logFileDirectory.exists())
                    logFileDirectory.mkdirs()

            val formattedNowDateTime =
                getTimeNow(FORMAT_LOG_FULL_TIME).split(" ").toTypedArray()
            val date = "${formattedNowDateTime[0]}"
            val time = "${formattedNowDateTime[1]}"
            val logStr = String.format("%s - %s", time, message)
            appendToFile(path, date, logStr)
        }

        /**
         * Writes the whole logcat buffer to Sys-<yyyy-MM-dd>.log, replacing any file from the same
         * day, then clears logcat, so a second call on the same day holds only entries logged
         * since the first. The file is returned even when writing failed.
         */
        fun extractLogToFileAndWeb(context: Context): File {
            val now = Date()
            var logFileName =
                String.format(
                    LOG_PATTERN_SYS,
                    SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now)
                )
            val logFilePath = File(getLogRootPath(context))
            val logFile = File(getLogRootPath(context), logFileName)
            if (!logFilePath.exists()) {
                logFilePath.mkdirs()
            }
            if (logFile.exists()) {
                logFile.delete()
            }
            val pid = android.os.Process.myPid()
            try {
                // -d dumps the buffer and exits, which is what lets the read loop reach end of
                // stream; *:* selects every tag at every level.
                val command = String.format("logcat -d -v threadtime *:*")
                val process =
                    Runtime.getRuntime().exec(command)
                val bufferedReader =
                    BufferedReader(
                        InputStreamReader(
                            process.inputStream
                        )
                    )
                val log = StringBuilder()
                var line: String?
                try {
                    while (bufferedReader.readLine().also { line = it } != null) {
                        log.append(line)
                        log.append("\n")
                    }
                } finally {
                    bufferedReader.close()
                    process.destroy()
                }
                val wr = FileWriter(logFile)
                wr.write(log.toString())
                wr.close()
            } catch (e: IOException) {
                Toast.makeText(context.applicationContext, e.toString(), Toast.LENGTH_SHORT).show()
            }
            try {
                // Runs even when the dump failed, and the process is started without waiting for
                // it to finish.
                Runtime.getRuntime().exec("logcat -c")
            } catch (e: IOException) {
                Toast.makeText(context.applicationContext, e.toString(), Toast.LENGTH_SHORT).show()
            }
            return logFile
        }

        /**
         * These wrappers add LogUtil frames to the stack, which getClassInfoFromStackTrace walks
         * past to find the real caller.
         */
        @JvmStatic
        fun v(tagName: String?, message: String){
            msg(LOG_VERBOSE, tagName, message)
        }

        @JvmStatic
        fun d(tagName: String?, message: String){
            msg(LOG_DEBUG, tagName, message)
        }

        @JvmStatic
        fun i(tagName: String?, message: String){
            msg(LOG_INFO, tagName, message)
        }

        @JvmStatic
        fun w(tagName: String?, message: String){
            msg(LOG_WARNING, tagName, message)
        }

        @JvmStatic
        fun e(tagName: String?, message: String){
            msg(LOG_ERROR, tagName, message)
        }

        @JvmStatic
        fun msg(logLevel: Int, tagName: String?, message: String) {
            // With the default threshold LOG_ERROR (5), a d call (2) returns here; setting
            // LOG_NONE lets every level through, and an unknown level is logged as verbose.
            if (logLevel < debugLevel)
                return
            // The trace is taken here so that msg and the wrappers that called it are on the stack
            // for the caller search.
            val trace = Thread.currentThread().stackTrace
            val body = getClassInfoFromStackTrace(trace, message)
            when (logLevel) {
                LOG_VERBOSE -> Log.v(tagName, body)
                LOG_DEBUG -> Log.d(tagName, body)
                LOG_INFO -> Log.i(tagName, body)
                LOG_WARNING -> Log.w(tagName, body)
                LOG_ERROR -> Log.e(tagName, body)
                else -> Log.v(tagName, body)
            }
            // A file line looks like "[d] Tag: 42 | onCreate() | hello"; a null tag is written as
            // "null".
            saveLogToFile("[" + getLogLevelName(logLevel) + "] " + tagName + ": " + body)
        }

        // Finds the first caller frame outside LogUtil and prefixes its line and method
        @JvmStatic
        private fun getClassInfoFromStackTrace(stackTraceElement: Array<StackTraceElement>?, message: String): String {
            if (stackTraceElement != null) {
                // The walk starts at index 2 to pass the frames of the stack capture itself. It
                // stops two short of the end, and if no LogUtil frame followed by a non-LogUtil
                // frame is found, the frame at index 2 is reported. Any class whose name contains
                // "LogUtil", including the companion, counts as internal.
                var index = 2
                var tag = index
                while (index < stackTraceElement.size-2) {
                    if (stackTraceElement[index].className.contains("LogUtil") &&
                        !stackTraceElement[index + 1].className.contains("LogUtil")
                    ) {
                        tag = index+1
                        break
                    }
                    index++
                }
                var className = stackTraceElement[tag].className
                className = className.substring(className.lastIndexOf(".") + 1)
                val methodName = stackTraceElement[tag].methodName
                val lineNumber = stackTraceElement[tag].lineNumber

                // Produces "lineNumber | method() | message", for example "42 | onCreate() | hi".
                return String.format("%d | %s() | %s", lineNumber, methodName, message)
            }
            return message
        }

        @JvmStatic
        fun getLogLevelName(logLevel: Int): String {
            // The letter goes into the bracketed level in file lines; unknown levels map to "v".
            return when (logLevel) {
                LOG_VERBOSE -> "v"
                LOG_DEBUG -> "d"
                LOG_INFO -> "i"
                LOG_WARNING -> "w"
                LOG_ERROR -> "e"
                else -> "v"
            }
        }

        @JvmStatic
        fun deleteLogFiles(context: Context) {
            // Removes every entry in the root; a non-empty subdirectory fails to delete, and the
            // result of each attempt is logged.
            val logs = File(getLogRootPath(context))
            val listFiles = logs.listFiles()
            if (listFiles != null) {
                if (listFiles.isNotEmpty()) {
                    for (i in listFiles.indices) {
                        Log.d(
                            "Log",
                            "Delete " + listFiles[i].name + " = " + listFiles[i].delete()
                        )
                    }
                }
            }
        }

        // Keeps the ten files with the greatest names and deletes the rest
        fun deleteOldFiles(filePath: File) {
            // The guard checks the cached root rather than filePath, so nothing is pruned before
            // getLogRootPath has run once.
            if (mPathLog.isEmpty())
                return
            val files = filePath.listFiles()
            if (files != null) {
                // With 13 files, sorting by name in descending order puts the three smallest names
                // at indices 10 to 12 and deletes them. Date-named files sort by date, so the
                // newest survive, and "Sys-" names rank above names that start with digits.
                if (files.size > 10) {
                    sort(files)
                    for (i in 10 until files.size) {
                        files[i].delete()
                    }
                }
            }
        }

        /**
         * Copies into a list because Sort removes pivots from the list it is given, then writes
         * the result back and returns the same array.
         */
        fun sort(fileArray: Array<File>): Array<File> {
            val files = mutableListOf<File>()
            for (i in fileArray.indices) files.add(fileArray[i])
            val rst = Sort(files)
            for (i in fileArray.indices) fileArray[i] = rst[i]
            return fileArray
        }

        // Quick sort by file name in descending order
        fun Sort(list: MutableList<File>): MutableList<File> {
            // Names equal to the pivot go to the less side and end up after it. For example, with
            // [b, c, a] the pivot is c, the rest [b, a] sorts to [b, a], and the result is [c, b,
            // a].
            if (list.size < 2) return list

            val pivot = list[list.size / 2]
            list.removeAt(list.size / 2)

            val less = mutableListOf<File>()
            val greater = mutableListOf<File>()

            val result = mutableListOf<File>()

            for (file in list) {
                if (file.name.compareTo(pivot.name) > 0)
                    greater.add(file)
                else
                    less.add(file)
            }

            result.addAll(Sort(greater))
            result.add(pivot)
            result.addAll(Sort(less))

            return result
        }

        private fun formatDateAsString(format: String, date: Date): String {
            // Uses the device locale for daily file names, while extractLogToFileAndWeb uses
            // English for its date.
            val dateFormat = SimpleDateFormat(format, Locale.getDefault())
            return dateFormat.format(date)
        }

        private fun getTimeNow(format: String): String {
            return formatDateAsString(format, Date())
        }

        /**
         * Creates the directory and file as needed and appends the message plus a line separator.
         * If createNewFile reports false, nothing is written. The writer is opened and closed on
         * every call, and any exception is only printed.
         */
        fun appendToFile(strPath: String, strFileName: String, message: String) {
            try {
                val path = File(strPath)
                if (!path.exists())
                    path.mkdirs()

                val file = File(strPath, strFileName)
                var result = true

                if (file.exists().not()) {
                    result = file.createNewFile()
                }

                if (result) {
                    val bf = BufferedWriter(FileWriter(file, true))

                    bf.append(message)
                    bf.newLine()
                    bf.close()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        private fun getPhoneInfo(): String {
            printBuildInfo()
            val manufacturer =
                Build.MANUFACTURER
            val model = Build.MODEL
            val modelName = if ("".isEmpty()) model else ""
            val build = String.format(
                "BRAND : %s\nMODEL : %s\nOS : Android %s(%s)\nAPI : %d",
                manufacturer,
                modelName,
                getOSVersionName(),
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT
            )
            return build
        }

        /**
         * Sends device and build details to Logcat under the tag "Phone" only.
         */
        private fun printBuildInfo() {
            val cpu_abi =
                String.format(
                    "CPU_ABI = %s, CPU_ABI2 = %s, RADIO = %s",
                    TextUtils.join(",", Build.SUPPORTED_32_BIT_ABIS),
                    TextUtils.join(",", Build.SUPPORTED_64_BIT_ABIS),
                    Build.getRadioVersion()
                )
            val board = String.format(
                "  ID = %s, DISPLAY = %s, PRODUCT = %s, DEVICE = %s, BOARD = %s",
                Build.ID, Build.DISPLAY, Build.PRODUCT, Build.DEVICE, Build.BOARD
            )
            val brand = String.format(
                "  MANUFACTURER = %s, BRAND = %s, MODEL = %s, BOOTLOADER = %s, HARDWARE = %s",
                Build.MANUFACTURER, Build.BRAND, Build.MODEL, Build.BOOTLOADER, Build.HARDWARE
            )
            val version = String.format(
                "Android %s(%s)  API %d",
                Build.VERSION.RELEASE,
                getOSVersionName(),
                Build.VERSION.SDK_INT
            )
            Log.d(
                "Phone",
                cpu_abi + board + brand + version
            )
        }

        private fun getOSVersionName(): String {
            // Takes the public field of Build.VERSION_CODES at the position equal to SDK_INT in
            // the reflected field array and returns its name.
            return Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readStringFromFile(file: File): String {
            // A missing file gives an empty string. Otherwise every line, including the last, ends
            // with "\n", and open or read errors propagate as IOException.
            if(!file.exists())
                return ""
            val fis = FileInputStream(file)
            val bufferedReader =
                BufferedReader(
                    InputStreamReader(
                        fis
                    )
                )
            val stringBuilder = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                stringBuilder.append(line).append("\n")
            }
            bufferedReader.close()
            return stringBuilder.toString()
        }
    }

    /**
     * Reads and writes the shared companion threshold, so setting it on any instance changes
     * filtering for every caller.
     */
    var debugLevel: Int
        get() = LogUtil.debugLevel
        set(level) {
            LogUtil.debugLevel = level
        }

}
