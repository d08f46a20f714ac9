// Stand-in for MobileFFmpeg's Config: holds the statistics callback that FFmpeg reports to.
package com.arthenica.mobileffmpeg

object Config {
    @Volatile
    internal var statisticsCallback: StatisticsCallback? = null

    @JvmStatic
    fun enableStatisticsCallback(callback: StatisticsCallback?) {
        statisticsCallback = callback
    }
}
