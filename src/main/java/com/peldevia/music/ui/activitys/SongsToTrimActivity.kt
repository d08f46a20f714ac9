/*
 * Lists the audio files a user can pick for trimming. The view model loads songs into its songList
 * LiveData, and the observer rebuilds the adapter on each emission and shows the empty text when
 * the list is empty. onResume sets the current adapter's clickEnabled back to true. Both the back
 * button and the toolbar Up arrow first check the shared MusicService and stop playback from
 * resuming when it has no current source.
 */
package com.peldevia.music.ui.activitys

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevia.music.MusicService
import app.adapters.SongTrimAdapter
import app.viewmodel.SongsToTrimViewModel
import media.audio.ringtone.music.editor.R

class SongsToTrimActivity : AppCompatActivity() {

    /**
     * Null until songList first emits, then replaced by a new adapter on every later emission.
     */
    private var songsToTrimAdapter : SongTrimAdapter? = null

    private val songsToTrimViewModel : SongsToTrimViewModel by viewModels()

    override fun onBackPressed() {
        val myService = MusicService.instance
        // If the service instance itself is null this check passes too, but the safe call below
        // then does nothing.
        if (myService?.currentSource == null) {
            MusicService.instance?.player?.playWhenReady = false
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_songs_to_trim)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_SongsToTrim))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = this.getString(R.string.choose_audio)

        // Loading starts before the observer is attached, and no result is lost, because LiveData
        // hands its latest value to an observer once that observer becomes active.
        songsToTrimViewModel.loadSongs(this)
        findViewById<RecyclerView>(R.id.rv_songs_to_trim).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_songs_to_trim).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Every emission builds a fresh adapter, so any state on the previous adapter,
        // clickEnabled included, is dropped.
        songsToTrimViewModel.songList.observe(this, Observer { data ->
            if (data.isEmpty()) {
                // An empty list still gets an adapter below, so the list is cleared rather than
                // left showing old rows.
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
            }
            songsToTrimAdapter = SongTrimAdapter(this, data)
            findViewById<RecyclerView>(R.id.rv_songs_to_trim).adapter = songsToTrimAdapter
        })
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up goes through the same path as the system back button, so the playback check
                // runs there too.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        // The safe call skips this before the first emission, when there is no adapter yet.
        songsToTrimAdapter?.clickEnabled = true
        super.onResume()
    }
}
