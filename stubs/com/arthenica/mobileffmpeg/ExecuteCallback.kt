// Stand-in for MobileFFmpeg's ExecuteCallback (the native library is not served): told the
// execution id and ffmpeg's return code when a command run by FFmpeg ends.
package com.arthenica.mobileffmpeg

fun interface ExecuteCallback {
    fun apply(executionId: Long, returnCode: Int)
}
