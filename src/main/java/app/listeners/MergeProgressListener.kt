package app.listeners

import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.arthenica.mobileffmpeg.Statistics
import com.arthenica.mobileffmpeg.StatisticsCallback
import com.peldevia.music.ui.activitys.MergeSongsActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.math.RoundingMode

class MergeProgressListener(
    private val activity: MergeSongsActivity,
    private val progressBar: ProgressBar,
    private val progressText: TextView
) : StatisticsCallback {
    override fun apply(stats: Statistics?) {
        // A null report or a non-positive time leaves the bar unchanged.
        if (stats != null && stats.time > 0) {
            // Percentage of time against totalDuration, rounded half up to a whole number: time=250
            // and totalDuration=1000 give 25.
            var progress =
                BigDecimal(stats.time).multiply(BigDecimal(100))
                    .divide(
                        BigDecimal(activity.totalDuration), 0, RoundingMode.HALF_UP
                    ).toInt()

            activity.lifecycleScope.launch(Dispatchers.Main) {
                // Rounding or a time beyond totalDuration can exceed 100, so the value is capped
                // before display.
                if (progress > 100) progress = 100

                progressBar.progress = progress
                progressText.text = "$progress%"
            }
        }
    }
}
