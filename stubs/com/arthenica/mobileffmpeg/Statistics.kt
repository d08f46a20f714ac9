// Stand-in for MobileFFmpeg's Statistics: time is the position, in milliseconds, that ffmpeg has
// reached in its output.
package com.arthenica.mobileffmpeg

/**
 * Carries only the time here; MobileFFmpeg's Statistics also reports frame number, fps, quality,
 * size, bitrate and speed.
 */
class Statistics(val time: Int)
