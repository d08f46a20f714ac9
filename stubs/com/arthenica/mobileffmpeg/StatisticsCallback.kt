// Stand-in for MobileFFmpeg's StatisticsCallback: told the progress of a running command.
package com.arthenica.mobileffmpeg

fun interface StatisticsCallback {
    fun apply(statistics: Statistics?)
}
