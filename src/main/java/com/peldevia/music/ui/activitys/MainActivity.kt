/*
 * Runs the app's home screen. On creation it checks for an immediate in-app update, starts a
 * background song query and, if the ads preference holds a value, either requests a native ad or
 * hides the ad box before wiring the feature buttons and binding MusicService. Once bound, the
 * service's isPlaying LiveData drives the play/pause icon. isFirstLaunch records that this setup
 * ran, and onDestroy uses it to unbind only a connection that was bound. The companion fills a
 * native ad view and opens a store listing.
 */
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
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.audio.library.AudioRepository
import app.prefs.PreferenceHelper
import app.music.service.dialog.RateAppDialog
import app.listeners.AdBannerListener
import app.listeners.NativeAdLoadedListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.skydoves.elasticviews.ElasticImageView
import com.peldevia.music.MusicService
import androidx.core.util.Preconditions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

/**
 * Main Activity for the app
 */
class MainActivity : AppCompatActivity() {

    /**
     * Null until onServiceConnected, and not cleared afterwards because onServiceDisconnected is
     * empty.
     */
    var musicService: MusicService? = null

    /**
     * Starts true for each activity instance and turns false only after setupViews has run inside
     * onCreate.
     */
    var isFirstLaunch = true

    /**
     * Receives the bound MusicService, publishes it through MusicService.setInstance and ties its
     * playing state to the home screen icon.
     */
    private inner class PlayerConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            (binder as MusicService.LocalBinder).also { localBinder ->
                MusicService.setInstance(localBinder.service)
                FirebaseCrashlytics.getInstance().log("MusicService--${localBinder.service}")
                musicService = localBinder.service
                // The observer is bound to the activity's lifecycle, so it stops at destroy. It
                // shows pause only when a source is loaded and playing; with no source it shows
                // play even if isPlaying is true.
                musicService!!.isPlaying.observe(this@MainActivity, { isPlaying ->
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
         * Nothing is reset here, so musicService keeps its last reference after the connection
         * drops.
         */
        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    private val serviceConnection = PlayerConnection()

    /**
     * While RATE_FIVE_STAR reads 0, which is also the default when it was never stored, back opens
     * the rating dialog instead of leaving. Any other value lets the normal back handling close
     * the activity.
     */
    override fun onBackPressed() {
        val isRateShown = PreferenceHelper.getPreference(this, "RATE_FIVE_STAR", 0)

        if (isRateShown == 0) {
            val rateAppDialog = RateAppDialog(this)
            // Back presses and outside touches do not dismiss this dialog.
            rateAppDialog.setCancelable(false)
            rateAppDialog.show()
            // Widens the shown dialog to the full screen width while its height follows its
            // content.
            rateAppDialog.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )


        } else {
            super.onBackPressed()
        }

    }

    override fun onDestroy() {
        // setupViews, which binds the service, ran once isFirstLaunch is false.
        if (!isFirstLaunch) unbindService(serviceConnection)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The update check is asynchronous and its listener runs only on success. An immediate
        // update flow with request code 99 starts only when an update is available and the
        // immediate type is allowed.
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            ) {
                appUpdateManager.startUpdateFlowForResult(it, AppUpdateType.IMMEDIATE, this, 99)
            }

        }

        // The song query runs on the IO dispatcher, off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            AudioRepository.getInstance().querySongs(context = this@MainActivity)
        }


        // A null value skips the whole block, so there are no ads, no setupViews and no binding,
        // and isFirstLaunch stays true so onDestroy does not unbind. A true value means ads are
        // blocked; false requests a native ad first.
        PreferenceHelper.preferenceChanges.value?.let { isAdsBlack ->

            if (isFirstLaunch) {
                if (!isAdsBlack) {

                    // Build the native ad loader and request an ad; remote failures are ignored
                    val adUnitId = getString(R.string.app_native_ad)
                    Preconditions.checkNotNull(this, "context cannot be null")
                    // The native-ad listener and the ad event listener are attached before
                    // build(). Each step catches RemoteException on its own, so one failed step
                    // does not stop the next.
                    val builder = AdLoader.Builder(this, adUnitId)

                    val nativeAdLoadedListener = NativeAdLoadedListener(this)
                    try {
                        builder.forNativeAd(nativeAdLoadedListener)
                    } catch (e: RemoteException) {
                    }
                    val adListener = AdBannerListener(this)
                    try {
                        builder.withAdListener(adListener)
                    } catch (e: RemoteException) {
                    }

                    // If building from the builder fails, a loader is built from a fresh builder instead,
                    // so the request below still has a loader.
                    val adLoader = try {
                        builder.build()
                    } catch (e: RemoteException) {
                        AdLoader.Builder(this, adUnitId).build()
                    }

                    // The request is built with a test device registered and handed to the loader;
                    // a RemoteException from loadAd is dropped silently.
                    val requestBuilder = AdRequest.Builder()
                    requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    val adRequest = requestBuilder.build()
                    try {
                        adLoader.loadAd(adRequest)
                    } catch (e: RemoteException) {
                    }

                    // Both branches call setupViews, so the buttons and the service binding do not
                    // depend on the ad request.
                    setupViews()
                } else {
                    setupViews()

                    // With ads blocked, the ad container is taken out of the layout rather than
                    // left as an empty box.
                    val adView: FrameLayout = findViewById(ViewIds.box_ad)
                    adView.visibility = View.GONE
                }


                isFirstLaunch = false
            }

        }


    }


    /**
     * BIND_AUTO_CREATE creates MusicService if it is not running. The binder arrives later in
     * PlayerConnection, so musicService is still null when this method returns. Each button below
     * starts one screen.
     */
    private fun setupViews() {


        bindService(Intent(this, MusicService::class.java), serviceConnection, BIND_AUTO_CREATE)
        findViewById<TextView>(ViewIds.tv_version_pro).setOnClickListener {
            startActivity(Intent(this, ProVersionActivity::class.java))
        }




        // Tapping the play/pause icon opens the player screen; it does not toggle playback here.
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
         * Builds a view intent for a fixed store-listing URL and restricts it to the store app's
         * package, so only that app is asked to handle it.
         */
        fun openPlayStore(activity: MainActivity) {

            val storeName = "media.best.audio.music.sound.musicplayer"

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$storeName")
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)



        }


        /**
         * Reads the ad's assets, fills the headline, call-to-action, secondary line, icon and
         * media views, and registers them on adView. setNativeAd is called last, after the views
         * are set.
         */
        fun populateNativeAdView(
            activity: MainActivity,
            nativeAd: NativeAd,
            adView: NativeAdView
        ) {
            val primaryView = adView.findViewById<TextView>(ViewIds.primary)
            val secondaryView = adView.findViewById<TextView>(ViewIds.secondary)
            val callToAction = adView.findViewById<Button>(ViewIds.cta)
            val iconView = adView.findViewById<ImageView>(ViewIds.icon)

            val ad = nativeAd
            // Each asset read here turns a RemoteException into null, so a missing asset empties
            // or hides its view rather than stopping the method.
            val store = try {
                ad.store
            } catch (e: RemoteException) {
                null
            }
            try {
                ad.advertiser
            } catch (e: RemoteException) {
            }
            val headline = try {
                ad.headline
            } catch (e: RemoteException) {
                null
            }
            val cta = try {
                ad.callToAction
            } catch (e: RemoteException) {
                null
            }
            val icon = ad.icon
            val price = try {
                ad.price
            } catch (e: RemoteException) {
                null
            }
            val mediaContent = try {
                // Media content is set only when the ad supplies it; otherwise the media view
                // stays registered but empty.
                ad.mediaContent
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
            // The line is made visible up front, so if price and store are both missing it stays
            // visible with its previous text. For example, price "1.99" with store "Store" shows
            // "1.99", while an empty price with store "Store" shows "Store".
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
                ad.store
            } catch (e: RemoteException) {
                null
            }
            val advertiser = try {
                ad.advertiser
            } catch (e: RemoteException) {
                null
            }
            // The secondary line is registered as the store view only when a store name exists and
            // the advertiser is null or empty.
            if (!TextUtils.isEmpty(storeName) && TextUtils.isEmpty(advertiser)) {
                adView.storeView = secondaryView
            }

            primaryView.text = headline
            callToAction.text = cta

            // Without an icon the image view is set to GONE, so it takes no space in the layout.
            if (icon != null) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(icon.drawable)
            } else {
                iconView.visibility = View.GONE
            }

            adView.setNativeAd(nativeAd)


        }
    }
}
