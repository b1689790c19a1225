/*
 * Writes log lines to a .log file in a folder under the external storage root, as a LogOutputBase
 * output. Construction creates the folder, creates the file if it is missing and opens a
 * PrintWriter on it. Each println call formats one timestamped line with the process and thread
 * ids, a level letter and the tag, then appends any stack trace and flushes. Setup failures are
 * only reported to Logcat.
 */
package com.seldaria.logs

import android.os.Environment
import android.os.Process
import android.util.Log
import com.seldaria.util.log.LogLevel
import com.seldaria.util.log.LogOutputBase
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.PrintWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class ExternalFileOutput(fileName: String) : LogOutputBase() {

    companion object {
        @JvmStatic
        private val TAG = ExternalFileOutput::class.java.simpleName
    }

    /**
     * This stays null if opening the file fails, and println then writes nothing.
     */
    private var writer: PrintWriter? = null

    private val dateFormat: DateFormat
            = SimpleDateFormat("MM/dd/yy HH:mm:ss.SSS", Locale.getDefault())

    /**
     * The folder must exist before the file inside it can be created and opened.
     */
    init {
        initLogsDirectory()
        initFileWriter(getLogFile(fileName))
    }

    private fun closeFileWriter() {
        writer?.let {
            try {
                it.flush()
                it.close()
            } catch (ex: IOException) {
                Log.e(TAG, "error closing file writer", ex)
            }
        }
    }

    private fun getLevelChar(level: LogLevel): Char {
        return when (level) {
            LogLevel.VERBOSE -> 'V'
            LogLevel.DEBUG -> 'D'
            LogLevel.INFO -> 'I'
            LogLevel.WARN -> 'W'
            LogLevel.ERROR -> 'E'
            else -> '?'
        }
    }

    /**
     * The File is returned even if creating it failed, so whether logging works depends on opening
     * the writer.
     */
    private fun getLogFile(name: String) = File(getLogsDir(), "$name.log").apply {
        if (exists()) {
            Log.v(TAG, "log file already exists")
        } else {
            Log.v(TAG, "creating log file...")
            try {
                if (!createNewFile()) Log.w(TAG, "failed to create log file")
            } catch (ex: IOException) {
                Log.w(TAG, "failed to create log file", ex)
            }
        }
    }

    private fun getLogsDir()
            = File("${Environment.getExternalStorageDirectory().absolutePath}/seldaria-sdk-logs")

    private fun initFileWriter(logFile: File) {
        Log.v(TAG, "creating writer")
        try {
            // PrintWriter(File) truncates an existing file, so each new instance starts with an
            // empty log.
            writer = PrintWriter(logFile)
        } catch (ex: FileNotFoundException) {
            Log.e(TAG, "failed to instantiate writer", ex)
        }
    }

    private fun initLogsDirectory() {
        // mkdir also returns false when the folder already exists, so this message does not mean
        // an error.
        if (!getLogsDir().mkdir()) Log.v(TAG, "directory not created")
        else Log.v(TAG, "created logs directory")
    }

    override fun println(level: LogLevel, tag: String, msg: String, throwable: Throwable?) { writer?.let {
        // For pid 1234, tid 1240, WARN and tag Net, this gives "<time> 1234/1240 W/ Net: msg"
        // followed by a newline.
        val logText = "%s %d/%d %c/ %s: %s\n".format(
            Locale.getDefault(),
            dateFormat.format(Date()),
            Process.myPid(), Process.myTid(),
            getLevelChar(level), tag, msg)
        try {
            it.append(logText)
            throwable?.printStackTrace(it)
            it.flush()
        } catch (ex: IOException) {
            Log.w(TAG, "failed to write to file", ex)
        }
    } }

}
