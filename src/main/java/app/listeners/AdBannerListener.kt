/*
 * Handles ad load results for MainActivity's ad container box_ad. On success it only makes the
 * container visible. On failure it builds an in-house promotional view from ad_custom and swaps it
 * into the container, and its button opens the store through AdInstallClickListener.
 */
package app.listeners

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.peldevia.music.ui.activitys.MainActivity
import media.audio.ringtone.music.editor.R.id as ViewIds
import media.audio.ringtone.music.editor.R

@Suppress("DEPRECATION")
class AdBannerListener(
    private val activity: MainActivity
) : AdListener() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        // After these three assignments, box_ad and logo_app_name are both visible, so the
        // fallback view below can be seen.
        activity.findViewById<FrameLayout>(ViewIds.box_ad).visibility = View.GONE
        activity.findViewById<ConstraintLayout>(ViewIds.logo_app_name).visibility = View.VISIBLE
        activity.findViewById<FrameLayout>(ViewIds.box_ad).visibility = View.VISIBLE

        // Fall back to a custom in-house ad when the native ad could not be loaded
        val view = activity.layoutInflater.inflate(R.layout.ad_custom, null)
        val title = activity.getString(R.string.music_player)
        val act = activity.getString(R.string.install)
        // The view has no parent because it was inflated with a null root, so it is styled here
        // before being attached to the container.
        view.setBackgroundColor(ContextCompat.getColor(activity, R.color.white))
        view.findViewById<ImageView>(ViewIds.icon).setImageDrawable(activity.getDrawable(R.drawable.ic_ad1))
        // The promotional view has no rating, so the rating bar is hidden instead of being left
        // empty.
        view.findViewById<RatingBar>(ViewIds.rating_bar).visibility = View.GONE
        view.findViewById<TextView>(ViewIds.primary).text = title
        view.findViewById<TextView>(ViewIds.secondary).text = "The best app for you to listen to music"
        view.findViewById<ImageView>(ViewIds.img_intro).setImageDrawable(activity.getDrawable(R.drawable.music_big))
        view.findViewById<Button>(ViewIds.cta).text = act
        view.findViewById<Button>(ViewIds.cta).background = activity.getDrawable(R.drawable.bg_native_green_cta)

        // A tap sends the user to the Play Store through MainActivity.openPlayStore.
        view.findViewById<Button>(ViewIds.cta).setOnClickListener(AdInstallClickListener(activity))

        activity.findViewById<FrameLayout>(ViewIds.box_ad).apply {
            // Clearing the container first leaves the fallback as its only child and replaces any
            // earlier ad view.
            removeAllViews()
            addView(view)
        }
    }

    override fun onAdLoaded() {
        // This only shows the container; the ad content itself is not placed here.
        activity.findViewById<FrameLayout>(ViewIds.box_ad).visibility = View.VISIBLE
    }
}
