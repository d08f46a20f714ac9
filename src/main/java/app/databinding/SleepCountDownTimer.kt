/*
 * Counts down a sleep timer, reports the remaining time to the service's status listener on each
 * tick, and pauses the player when it ends.
 */
package app.databinding

import android.os.CountDownTimer

import com.peldevia.music.MusicService

class SleepCountDownTimer(
    private val service: MusicService,
    totalMillis: Long,
    millisInFuture: Long,
    countDownInterval: Long,
) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // With 125000 ms left this gives 125 seconds, minutes 2 and seconds 5, padded to "05", so
        // the event is "2:05" with minutes 2.
        val secondsRemaining = millisUntilFinished / 1000
        val minutes = (secondsRemaining / 60).toInt()
        val seconds = secondsRemaining - 60 * minutes
        service.remainingSeconds = seconds.toString()
        if (service.remainingSeconds.toInt() < 10) {
            service.remainingSeconds = "0${service.remainingSeconds}"
        }
        service.statusListener?.onEvent("$minutes:${service.remainingSeconds}", minutes)
    }

    override fun onFinish() {
        service.player.playWhenReady = false
        service.sleepTimer = null
    }
}
