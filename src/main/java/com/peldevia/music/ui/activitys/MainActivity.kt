package com.peldevia.music.ui.activitys

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.databinding.ViewIds
import app.audio.library.AudioRepository
import app.prefs.PreferenceHelper
import app.music.service.dialog.RateAppDialog
import app.listeners.AdBannerListener
import app.listeners.NativeAdLoadedListener
import b.g.b.c.a.a0.b_2
import b.g.b.c.a.d_2
import b.g.b.c.f.a.a2
import b.g.b.c.f.a.b2
import b.g.b.c.f.a.ds2
import b.g.b.c.f.a.hr2
import b.g.b.c.f.a.kd
import b.g.b.c.f.a.l1
import b.g.b.c.f.a.m1
import b.g.b.c.f.a.ng
import b.g.b.c.f.a.og
import b.g.b.c.f.a.p
import b.g.b.c.f.a.x1
import b.g.b.c.f.a.yr2
import b.g.b.c.f.a.zq2
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.skydoves.elasticviews.ElasticImageView
import com.peldevia.music.MusicService
import d.a.i0
import f.i.k.f_2
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

/**
 * Main Activity for the app
 */
class MainActivity : AppCompatActivity() {

    /**
     * Null until the service binds.
     */
    var musicService: MusicService? = null

    /**
     * Cleared after the first setup in onCreate, so that setup runs once per instance.
     */
    var isFirstLaunch = true

    private inner class PlayerConnection : ServiceConnection {
        /**
         * The cast assumes MusicService hands back its LocalBinder; any other binder type throws
         * ClassCastException.
         */
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            (binder as MusicService.LocalBinder).also { localBinder ->
                MusicService.setInstance(localBinder.service)
                FirebaseCrashlytics.getInstance().log("MusicService--${localBinder.service}")
                musicService = localBinder.service
                // Observed with the activity as owner, so updates stop once it is destroyed. With
                // no current source the icon always shows play.
                musicService!!.isLoading.observe(this@MainActivity, { isPlaying ->
                    if (musicService!!.currentSource != null) {
                        if (isPlaying) {
                            findViewById<ElasticImageView>(ViewIds.ic_play_or_pause).setImageDrawable(
                                getDrawable(R.drawable.exo_controls_pause)
                            )
                        } else {
                            findViewById<ElasticImageView>(ViewIds.ic_play_or_pause).setImageDrawable(
                                getDrawable(R.drawable.exo_controls_play)
                            )
                        }
                    } else {
                        findViewById<ElasticImageView>(ViewIds.ic_play_or_pause).setImageDrawable(
                            getDrawable(R.drawable.exo_controls_play)
                        )
                    }


                })
            }
        }

        /**
         * musicService keeps its last reference after a disconnect.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private val serviceConnection = PlayerConnection()

    override fun onBackPressed() {
        val rateApp = PreferenceHelper
        // The stored value is 0 when unset, so the rating dialog appears on every back press until
        // something stores another value.
        val isRateShown = rateApp.getPreference(this, "RATE_FIVE_STAR", 0) as Int

        if (isRateShown == 0) {
            val rateAppDialog = RateAppDialog(this)
            // Not cancelable, so neither back nor an outside tap dismisses it.
            rateAppDialog.setCancelable(false)
            rateAppDialog.show()
            rateAppDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )


        } else {
            ActivityHelper.goBack()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            // Only an immediate update is started, and only when one is available. 99 is the
            // request code its result comes back with.
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, this, 99)
            }

        }

        // The song query runs on the dispatcher passed here and is tied to the activity's
        // lifecycle.
        lifecycleScope.launch(i0.b) {
            AudioRepository.useSingleton.querySongs(context = this@MainActivity)
        }


        // If preferenceChanges holds no value yet, nothing below runs: no views are set up and the
        // service is not bound.
        PreferenceHelper.preferenceChanges.value?.let { isAdsBlack ->

            if (isFirstLaunch) {
                if (!isAdsBlack) {

                    // Build the native ad loader and request an ad; remote failures are ignored
                    val adUnitId = getString(R.string.app_native_ad)
                    f_2.b(this, "context cannot be null")
                    val builder = yr2(ds2.j.b, this, adUnitId, kd()).a(this, false) as p

                    val nativeAdLoadedListener = NativeAdLoadedListener(this)
                    // Each remote step is tried on its own, so a failure skips only that step.
                    try {
                        builder.a(og(nativeAdLoadedListener))
                    } catch (e: RemoteException) {
                    }
                    val adListener = AdBannerListener(this)
                    try {
                        builder.a(zq2(adListener))
                    } catch (e: RemoteException) {
                    }

                    // If building from the builder fails, a loader is built from a2(b2()) instead,
                    // so the request below still has a loader.
                    val adLoader = try {
                        d_2(this, builder.b(), hr2.a)
                    } catch (e: RemoteException) {
                        d_2(this, a2(b2()), hr2.a)
                    }

                    val requestBuilder = l1()
                    requestBuilder.d.add("B3EEABB8EE11C2BE770B684D95219ECB")
                    val adRequest = m1(requestBuilder)
                    try {
                        adLoader.c.a(adLoader.a.a(adLoader.b, adRequest))
                    } catch (e: RemoteException) {
                    }

                    // Views are set up in both branches because binding and click handlers do not
                    // depend on ads.
                    setupViews()
                } else {
                    setupViews()

                    val adView: FrameLayout = findViewById(ViewIds.box_ad)
                    adView.visibility = View.GONE
                }


                isFirstLaunch = false
            }

        }


    }


    /**
     * BIND_AUTO_CREATE creates the service if it is not already running.
     */
    private fun setupViews() {


        bindService(Intent(this, MusicService::class.java), serviceConnection, BIND_AUTO_CREATE)
        findViewById<TextView>(ViewIds.tv_version_pro).setOnClickListener {
            startActivity(Intent(this, ProVersionActivity::class.java))
        }




        // The play/pause icon opens the player screen rather than toggling playback.
        findViewById<ElasticImageView>(ViewIds.ic_play_or_pause).setOnClickListener {
            startActivity(Intent(this, MusicPlayerActivity::class.java))
        }


        findViewById<ElasticImageView>(ViewIds.btn_merge_audio).setOnClickListener {
            startActivity(Intent(this, SelectSongsToMergeActivity::class.java))
        }
        findViewById<ElasticImageView>(ViewIds.btn_trim_audio).setOnClickListener {
            startActivity(Intent(this, SongsToTrimActivity::class.java))
        }
        findViewById<ElasticImageView>(ViewIds.btn_my_audio).setOnClickListener {
            startActivity(Intent(this, SongByUserActivity::class.java))
        }
        findViewById<ElasticImageView>(ViewIds.btn_ringtone_picker).setOnClickListener {
            startActivity(Intent(this, ContactRingtoneActivity::class.java))
        }
        findViewById<ElasticImageView>(ViewIds.btn_settings).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }

    }


    companion object {
        /**
         * The intent is limited to the Play Store package. If that package is missing,
         * startActivity throws ActivityNotFoundException.
         */
        fun openPlayStore(activity: MainActivity) {

            val storeName = "media.best.audio.music.sound.musicplayer"

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$storeName")
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)



        }


        /**
         * Fills the native ad layout from the ad's fields. Each remote read is caught on its own
         * and falls back to null, so one failing field leaves the rest shown.
         */
        fun populateNativeAdView(
            activity: MainActivity,
            nativeAd: b_2,
            adView: NativeAdView
        ) {
            val primaryView = adView.findViewById<TextView>(ViewIds.primary)
            val secondaryView = adView.findViewById<TextView>(ViewIds.secondary)
            val callToAction = adView.findViewById<Button>(ViewIds.cta)
            val iconView = adView.findViewById<ImageView>(ViewIds.icon)

            val ad = nativeAd as ng
            val store = try {
                ad.a.k()
            } catch (e: RemoteException) {
                null
            }
            try {
                ad.a.g()
            } catch (e: RemoteException) {
            }
            val headline = try {
                ad.a.b()
            } catch (e: RemoteException) {
                null
            }
            val cta = try {
                ad.a.i()
            } catch (e: RemoteException) {
                null
            }
            val icon = ad.c
            val price = try {
                ad.a.f()
            } catch (e: RemoteException) {
                null
            }
            val mediaContent = try {
                // Media content is wrapped only when the ad supplies it; otherwise the media view
                // stays registered but empty.
                if (ad.a.t() != null) x1(ad.a.t()) else null
            } catch (e: RemoteException) {
                null
            }

            val mediaView = adView.findViewById<MediaView>(R.id.media_view)
            adView.mediaView = mediaView
            if (mediaContent != null) {
                mediaView.setMediaContent(mediaContent)
            }



            adView.callToActionView = callToAction
            adView.headlineView = primaryView
            // Made visible up front; when there is neither price nor store, it keeps the text the
            // layout already holds.
            secondaryView.visibility = View.VISIBLE
            // Secondary line shows the price, else the store
            if (!TextUtils.isEmpty(price)) {
                secondaryView.text = price
                secondaryView.visibility = View.VISIBLE
            } else if (store != null) {
                secondaryView.text = store
                secondaryView.visibility = View.VISIBLE
            }

            val storeName = try {
                ad.a.k()
            } catch (e: RemoteException) {
                null
            }
            val advertiser = try {
                ad.a.g()
            } catch (e: RemoteException) {
                null
            }
            // storeView is registered only when a store name exists and no advertiser is given.
            if (!TextUtils.isEmpty(storeName) && TextUtils.isEmpty(advertiser) && "" == "") {
                adView.storeView = secondaryView
            }

            primaryView.text = headline
            callToAction.text = cta

            // The icon view is hidden when the ad has no icon.
            if (icon != null) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(icon.b_4)
            } else {
                iconView.visibility = View.GONE
            }

            // Called after every asset view is assigned, so the ad view registers all of them.
            adView.setNativeAd(nativeAd)


        }
    }
}
