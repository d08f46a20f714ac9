/*
 * Splash screen that gates entry to MainActivity. onCreate stores the PRO_VERSION preference in
 * PreferenceHelper.preferenceChanges and starts Mobile Ads. It then either opens the app at once
 * or first asks for storage permission, and a refusal shows a non-cancelable PermissionDialog. For
 * pro users, openApp waits 2.5 s and starts MainActivity. For other users, it loads an
 * interstitial while an 8 s progress bar fills. When the bar is full, it shows the ad if one has
 * loaded, or otherwise starts MainActivity itself.
 */
package com.peldevia.music.ui.activitys

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.prefs.PreferenceHelper
import app.listeners.SplashAdCallback
import com.peldevia.music.ui.dialogs.PermissionDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

class SplashActivity : AppCompatActivity() {

    /**
     * Set only in the load callback. If loading fails or has not finished when the bar reaches
     * 100, it is still null and the app opens without an ad.
     */
    var interstitialAd :  InterstitialAd? = null

    /** The 8 s progress; cancelled when the splash screen goes, so it opens nothing after. */
    private var progressAnimator: ValueAnimator? = null

    override fun onDestroy() {
        progressAnimator?.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Must run before openApp, which casts this value to Boolean. The stored flag defaults to
        // false.
        PreferenceHelper.preferenceChanges.value = PreferenceHelper.getPreference(this, "PRO_VERSION", false)
        MobileAds.initialize(this)
        val permissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            openApp()
        } else {
            // From Android Q onward only read access is requested. Older versions also ask for
            // write access. Both requests use code 1, which the result handler checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ActivityCompat.requestPermissions(this, arrayOf(  android.Manifest.permission.READ_EXTERNAL_STORAGE), 1)
            else
                ActivityCompat.requestPermissions(this, arrayOf(  android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if(requestCode == 1) {
            // Only the first result is checked, and that is READ_EXTERNAL_STORAGE in both request
            // arrays. An empty result array counts as a refusal.
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openApp()
            } else {
                val dialog: Dialog = PermissionDialog(this)
                dialog.setCancelable(false)
                dialog.show()
                // The window exists only after show(), so the width is set to full screen after
                // the dialog is shown.
                dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    fun openApp() {
        // Pro users go straight to the main screen without an interstitial ad
        if (PreferenceHelper.preferenceChanges.value as Boolean) {
            // A lifecycleScope coroutine is cancelled when the activity is destroyed, so leaving
            // during the 2500 ms delay never starts MainActivity.
            lifecycleScope.launch {
                delay(2500)
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        } else {
            val adRequest =  AdRequest.Builder().build()
            // Loading is asynchronous and races the animator below. Only an ad that has loaded by
            // the time the bar reaches 100 is used.
            InterstitialAd.load(this, this.getString(R.string.app_interstitial), adRequest, object: InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd =  ad
                    ad.fullScreenContentCallback = SplashAdCallback(this@SplashActivity)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd =  null
                }
            })

            // The value runs from 1 to 100 over 8000 ms, and the listener fires on each animation
            // frame. The branch below runs only on a frame whose value is 100.
            ValueAnimator.ofInt(1,  100).apply {
                duration =  8000
                addUpdateListener {
                    findViewById<ProgressBar>(R.id.progress).progress =  animatedValue as Int
                    if(animatedValue  == 100) {
                        interstitialAd?.let {
                            // On this path the activity neither starts MainActivity nor finishes
                            // here; what follows the ad is left to SplashAdCallback.
                            it.show(this@SplashActivity)
                        } ?: run {
                            val intent = Intent(this@SplashActivity, MainActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    }
                }
            }.also { progressAnimator = it }.start()
        }
    }
}
