/*
 * Lists the user's songs from SongByUserViewModel in a RecyclerView in reverse order, with an
 * empty-state label and an in-house promotional card. When launched with the "trimAudio" or
 * "mergeAudio" extra set to 1, it also starts a background song query on AudioRepository. The view
 * model's songsLiveData drives the UI: each emission rebuilds the card and replaces the adapter.
 * The card's button goes through SongByUserClickListener, and the companion's openPlayStore opens
 * a store listing. On destroy, the shared MusicService player is paused if it has no current
 * source.
 */
package com.peldevia.music.ui.activitys

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters.SongByUserAdapter
import app.audio.library.AudioRepository
import app.listeners.SongByUserClickListener
import com.peldevia.music.MusicService
import app.viewmodel.SongsByUserViewModel as SongByUserViewModel
import kotlinx.android.synthetic.main.activity_song_by_user.*
import kotlinx.android.synthetic.main.ad_custom.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

class SongByUserActivity : AppCompatActivity() {

    private val songViewModel by viewModels<SongByUserViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(
            R.layout.activity_song_by_user
        )

        // A missing extra reads as 0, so the query runs only for an explicit 1. If both extras are
        // 1, two queries run. Both are bound to lifecycleScope, so they are cancelled if the
        // activity is destroyed first.
        if (intent.getIntExtra(
                "trimAudio", 0
            ) == 1
        ) {
            lifecycleScope.launch(
                Dispatchers.Default
            ) { AudioRepository.getInstance().querySongs(context = applicationContext) }
        }
        if (intent.getIntExtra(
                "mergeAudio",
                0
            ) == 1
        ) {
            lifecycleScope.launch(
                Dispatchers.Default
            ) { AudioRepository.getInstance().querySongs(context = applicationContext) }
        }

        setSupportActionBar(toolbar_SongByUser)
        // The `!!` relies on setSupportActionBar having installed the toolbar on the line above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""

        // The load runs in the view model's scope, not the activity's, so it is not cancelled when
        // this activity instance is recreated. Its results arrive through songsLiveData below.
        songViewModel.viewModelScope.launch(Dispatchers.Main) {
            songViewModel.loadSongs(this@SongByUserActivity)
        }

        rv_user_songs.setHasFixedSize(true)
        rv_user_songs.layoutManager =
            LinearLayoutManager(
                this
            )

        // An empty list shows tv_empty and leaves box_ad's visibility as it was. A non-empty list
        // hides the label and rebuilds the card. In both cases a new adapter is installed.
        songViewModel.songsLiveData.observe(this, Observer {
            if (it.isEmpty()) tv_empty.visibility =
                View.VISIBLE
            else {
                tv_empty.visibility =
                    View.GONE
                box_ad.visibility =
                    View.VISIBLE
                val adView =
                    layoutInflater.inflate(
                        R.layout.ad_custom,
                        null
                    )
                val primary = getString(R.string.music_player)
                val cta = getString(R.string.install)

                adView.setBackgroundColor(
                    ContextCompat.getColor(
                        this@SongByUserActivity,
                        R.color.white
                    )
                )
                adView.icon.setImageDrawable(getDrawable(R.drawable.ic_ad1))

                adView.rating_bar.visibility = View.GONE
                adView.primary.text = primary
                adView.secondary.text = "The best app for you to listen to music"
                adView.img_intro.setImageDrawable(getDrawable(R.drawable.music_player))
                adView.cta.text = cta
                adView.cta.setBackground(getDrawable(R.drawable.bg_native_green_cta))
                adView.cta.setOnClickListener(SongByUserClickListener(this@SongByUserActivity))
                // Clearing first means repeated emissions replace the card instead of stacking
                // copies.
                box_ad.removeAllViews()
                box_ad.addView(adView)
            }
            // asReversed is a reversed view of the emitted list, so [a, b, c] is shown as c, b, a.
            rv_user_songs.adapter =
                SongByUserAdapter(this@SongByUserActivity, it.asReversed())
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home)
            // After going back, this still falls through to super and returns its result.
            onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Pauses only when the service exists and has no current source. If no service instance
        // exists, nothing happens.
        if (MusicService.instance?.currentSource == null) MusicService.instance?.player?.playWhenReady =
            false
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun openPlayStore(activity: SongByUserActivity) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("https://play.google.com/store/apps/details?id=media.best.audio.music.sound.musicplayer")
            //set Package here
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)
        }
    }

}
