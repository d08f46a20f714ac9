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
        val secondsRemaining = millisUntilFinished / 1000
        val minutes = (secondsRemaining / 60).toInt()
        val seconds = secondsRemaining - 60 * minutes
        service.currentIndex = seconds.toString()
        if (service.currentIndex.toInt() < 10) {
            service.currentIndex = "0${service.currentIndex}"
        }
        service.statusListener?.onEvent("$minutes:${service.currentIndex}", minutes)
    }

    override fun onFinish() {
        service.player.playWhenReady = false
        service.sleepTimer = null
    }
}
