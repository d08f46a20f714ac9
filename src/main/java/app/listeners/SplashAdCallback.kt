package app.listeners

import android.content.Intent
import b.g.b.c.a.a
import b.g.b.c.a.k
import com.peldevia.music.ui.activitys.MainActivity
import com.peldevia.music.ui.activitys.SplashActivity

/**
 * Moves from the splash screen to the main screen.
 */
class SplashAdCallback(val splashOwner: SplashActivity.AdLoadCallback): k() {
    /**
     * Intentionally empty: this path clears nothing and starts no screen.
     */
    override fun a(error: a) {

    }

    override fun b() {
        // Drops the activity's reference so the same ad object is not reused.
        splashOwner.activity.interstitialAd = null
    }

    override fun a() {
        splashOwner.activity.startActivity(Intent(splashOwner.activity, MainActivity::class.java))
        // Finishing after starting the main screen takes the splash screen off the back stack.
        splashOwner.activity.finish()
    }

}
