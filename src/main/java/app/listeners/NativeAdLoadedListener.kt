/*
 * Receives a loaded native ad for MainActivity. If the activity is already destroyed, the ad is
 * destroyed. Otherwise main_native_ad is inflated as a NativeAdView, filled by
 * MainActivity.populateNativeAdView and placed in box_ad as its only child.
 */
package app.listeners

import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.peldevia.music.ui.activitys.MainActivity
import media.audio.ringtone.music.editor.R.id as ViewIds
import media.audio.ringtone.music.editor.R

internal class NativeAdLoadedListener(
    private val activity: MainActivity
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(ad: NativeAd) = if (activity.isDestroyed) {
        // No view will show this ad, so it is destroyed here.
        ad.destroy()
    } else {
        activity.layoutInflater.inflate(R.layout.main_native_ad, null)
            .let { view -> view as NativeAdView }
            .also { adView -> MainActivity.populateNativeAdView(activity, ad, adView) }
            .also { adView ->
                activity.findViewById<FrameLayout>(ViewIds.box_ad).apply {
                    removeAllViews()
                    addView(adView)
                }
            }
        // Both branches of the if-expression end in Unit, which gives the override a Unit result
        // instead of the NativeAdView.
        Unit
    }
}
