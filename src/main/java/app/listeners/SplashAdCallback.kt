/*
 * Follows the splash screen's full-screen ad: once the ad shows, the activity's interstitialAd is
 * cleared, and on dismissal MainActivity starts and the splash finishes. A failure to show does
 * nothing here.
 */
package app.listeners

import android.content.Intent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.peldevia.music.ui.activitys.MainActivity
import com.peldevia.music.ui.activitys.SplashActivity

class SplashAdCallback(val splashOwner: SplashActivity): FullScreenContentCallback() {
    override fun onAdFailedToShowFullScreenContent(error: AdError) {

    }

    override fun onAdShowedFullScreenContent() {
        splashOwner.interstitialAd = null
    }

    override fun onAdDismissedFullScreenContent() {
        splashOwner.startActivity(Intent(splashOwner, MainActivity::class.java))
        splashOwner.finish()
    }

}
