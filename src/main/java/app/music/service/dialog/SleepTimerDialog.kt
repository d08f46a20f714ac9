/*
 * Dialog for setting a sleep timer in minutes. A switch enables the slider, and each move of the
 * slider by the user replaces the service's SleepCountDownTimer with one of that many minutes. The
 * dialog registers as the service's status listener, so every timer tick calls onEvent to refresh
 * the remaining time, the slider and the switch. Dismissing the dialog unregisters it only if it
 * is still the listener.
 */
package app.music.service.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Switch
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.databinding.SleepCountDownTimer

import com.peldevia.music.MusicService

import hearsilent.discreteslider.DiscreteSlider

import media.audio.ringtone.music.editor.R
import media.audio.ringtone.music.editor.R.id as ViewIds

class SleepTimerDialog(context: Context) : Dialog(context), MusicService.PlaybackListener {

    private var selectedMinutes: Int = 0

    init {
        // Window features must be requested before setContentView, and the custom animation is
        // applied only if the feature was granted.
        if (this.requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS)) {
            window!!.setWindowAnimations(R.style.style_custom_dialog_time_sleep)
        }
        setContentView(R.layout.dialog_music_sleep_timer)
        setCancelable(true)
        val serviceInstance = MusicService.instance
        serviceInstance?.statusListener = this
        // Once closed, the dialog no longer hears the timer.
        setOnDismissListener { if (serviceInstance?.statusListener === this) serviceInstance.statusListener = null }

        val slider = findViewById<DiscreteSlider>(ViewIds.discreteSlider)
        slider.setInactiveTrackColor(ContextCompat.getColor(context, R.color.gray_btn_bg_color))
        // The slider starts out ignoring touches until the switch is turned on.
        slider.setOnTouchListener(IgnoreTouchListener.IGNORE_TOUCH)

        findViewById<Switch>(ViewIds.switch_time_sleep).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                slider.setTrackColor(ContextCompat.getColor(context, R.color.track_color))
                slider.setOnTouchListener(TouchFlagListener.PASS_THROUGH_TOUCH)
            } else {
                // Turning the switch off blocks the slider, cancels any running timer and resets
                // both labels to zero.
                slider.setOnTouchListener(TouchFlagListener.CONSUME_TOUCH)

                serviceInstance?.sleepTimer?.cancel()
                slider.setProgress(0)
                findViewById<TextView>(ViewIds.tv_remaining_time).text =
                    "0${context.getString(R.string.unit_time)}"
                findViewById<TextView>(ViewIds.tv_time_start).text =
                    "0${context.getString(R.string.unit_time)}"
            }
        }
        slider.setOnValueChangedListener(object : DiscreteSlider.OnValueChangedListener() {
            override fun onValueChanged(value: Int, fromUser: Boolean) {
                if (fromUser) {
                    findViewById<TextView>(ViewIds.tv_time_start).text =
                        (value + 1).toString()
                    selectedMinutes = value
                    findViewById<TextView>(ViewIds.tv_remaining_time).text =
                        "$value${context.getString(R.string.unit_time)}"

                    serviceInstance?.let {
                        // A value of 15 gives 15 × 60 × 1000 = 900000 ms. Any earlier timer is
                        // cancelled first, so only one counts down.
                        val sleepTimeInMillis = value * 60L * 1000
                        it.sleepTimer?.cancel()
                        it.sleepTimer = SleepCountDownTimer(
                            service = it,
                            sleepTimeInMillis,
                            sleepTimeInMillis,
                            1000
                        ).start()
                    }
                    // A value of 0 starts a zero-length timer, and the start label then shows zero
                    // instead of 1.
                    if (value == 0) findViewById<TextView>(ViewIds.tv_time_start).text =
                        "0${context.getString(R.string.unit_time)}"
                }
            }
        })
    }

    /**
     * Called from the timer's ticks. Setting the switch to checked, if it was off, also runs its
     * listener, which unlocks the slider for touch.
     */
    override fun onEvent(timeRemaining: String, minutes: Int) {
        this.findViewById<TextView>(ViewIds.tv_remaining_time).text = "$timeRemaining '"
        this.findViewById<DiscreteSlider>(ViewIds.discreteSlider).setProgress(minutes)
        this.findViewById<Switch>(ViewIds.switch_time_sleep).isChecked = true
        this.findViewById<TextView>(ViewIds.tv_time_start).text =
            (minutes + 1).toString() + " " + context.getString(R.string.unit_time)
    }
}
