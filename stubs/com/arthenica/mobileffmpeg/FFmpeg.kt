// Stand-in for MobileFFmpeg's FFmpeg (the native library is not served): the command's arguments
// are handed as they are to the machine's `ffmpeg` program, which is run on a background thread.
// Progress ("time=" in ffmpeg's status output) goes to the statistics callback set in Config; the
// return code goes to the ExecuteCallback on the main thread.
package com.arthenica.mobileffmpeg

import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object FFmpeg {

    private val nextId = AtomicLong(1)
    private val running = ConcurrentHashMap<Long, Process>()
    private val timeRegex = Regex("time=(\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)")

    fun executeAsync(arguments: Array<String>, callback: ExecuteCallback): Long {
        val id = nextId.getAndIncrement()
        val process = try {
            // Runs a separate ffmpeg program found on the machine's PATH, where MobileFFmpeg runs
            // its own FFmpeg build inside the app's process; when no such program starts, the run
            // still ends, with return code 1.
            ProcessBuilder(listOf("ffmpeg") + arguments)
                .redirectInput(ProcessBuilder.Redirect.from(File("/dev/null")))
                .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .start()
        } catch (e: IOException) {
            null
        }
        if (process != null) running[id] = process
        Thread({
            var returnCode = 1
            if (process != null) {
                // A cancelled run's output is closed under the reader; its return code still comes.
                try { readStatistics(process) } catch (e: IOException) { }
                returnCode = process.waitFor()
                running.remove(id)
            }
            Handler(Looper.getMainLooper()).post { callback.apply(id, returnCode) }
        }, "ffmpeg-$id").start()
        return id
    }

    fun cancel(executionId: Long) {
        running.remove(executionId)?.destroy()
    }

    /** Reads ffmpeg's status lines, which end with '\r' or '\n', and reports each time reached. */
    private fun readStatistics(process: Process) {
        val line = StringBuilder()
        process.errorStream.bufferedReader().use { reader ->
            while (true) {
                val c = reader.read()
                if (c == -1 || c == '\r'.code || c == '\n'.code) {
                    timeRegex.find(line)?.let { match ->
                        val (hours, minutes, seconds) = match.destructured
                        val time = ((hours.toLong() * 3600 + minutes.toLong() * 60) * 1000 +
                                (seconds.toDouble() * 1000).toLong()).toInt()
                        Config.statisticsCallback?.apply(Statistics(time))
                    }
                    line.setLength(0)
                    if (c == -1) return
                } else {
                    line.append(c.toChar())
                }
            }
        }
    }
}
