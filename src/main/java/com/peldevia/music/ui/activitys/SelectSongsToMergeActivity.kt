/*
 * Lets the user tick audio items and passes two or more of them to MergeSongsActivity through
 * MusicService's queue. The view model loads songs on a background dispatcher, and songList's
 * observer builds a fresh adapter for each emission, so selections live only in the current
 * adapter. The OK button is guarded by clickEnabled, which only onStart and a too-small selection
 * set back to true. Back, Up and OK each pause the player when the service has no current source.
 */
package com.peldevia.music.ui.activitys

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SelectSongsAdapter
import com.peldevia.music.MusicService
import app.viewmodel.MergeSongsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

class SelectSongsToMergeActivity : AppCompatActivity() {

    private val mergeSongsViewModel:MergeSongsViewModel by viewModels()
    /**
     * Blocks repeated OK taps; after a successful hand-off it stays false until onStart runs
     * again.
     */
    var clickEnabled = true
    lateinit var tvSongNumber:TextView

    /**
     * Lateinit: it exists only after songList has emitted once; OK and onResume wait for it.
     */
    private lateinit var songsToMergeAdapter: SelectSongsAdapter

    override fun onBackPressed() {
        // The safe calls make this a no-op when no service instance exists, and playback is paused
        // only when currentSource is null.
        if (MusicService.instance?.currentSource == null) {
            MusicService.instance?.getPlayer()?.playWhenReady = false
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_songs_to_merge)

        tvSongNumber=findViewById(R.id.tv_songNumber)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_SelectSongsToMerge))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Select audios"

        // Loading runs off the main thread; the result reaches the UI only through the songList
        // observer below.
        mergeSongsViewModel.viewModelScope.launch(Dispatchers.Default){
            mergeSongsViewModel.loadSongs(this@SelectSongsToMergeActivity)
        }

        findViewById<RecyclerView>(R.id.rv_select_songs).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_select_songs).layoutManager=LinearLayoutManager(this,RecyclerView.VERTICAL,false)

        //register Observer
        mergeSongsViewModel.songList.observe(this){songList ->
            //update information
            if (songList.isEmpty()){
                findViewById<TextView>(R.id.tv_empty).visibility=View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tv_empty).visibility=View.GONE
            }
           // A new adapter per emission drops any selection made in the previous one.
           songsToMergeAdapter= SelectSongsAdapter(this,songList)
            findViewById<RecyclerView>(R.id.rv_select_songs).adapter= songsToMergeAdapter
        }
            findViewById<Button>(R.id.click_ok).setOnClickListener {
                // Nothing to merge until the list has arrived and made the adapter.
                if (clickEnabled && ::songsToMergeAdapter.isInitialized) {
                    clickEnabled = false
                    if (MusicService.instance?.currentSource == null) {
                        MusicService.instance?.getPlayer()?.playWhenReady = false
                    }

                    songsToMergeAdapter.selectedPosition = -1
                    // The queue is cleared first, so a selection of fewer than two leaves no
                    // earlier queue behind.
                    MusicService.instance?.queue = null

                    // With one pick, for example, the toast shows and clickEnabled is reset so the
                    // user can try again.
                    if (songsToMergeAdapter.selectedSongs.size >= 2) {
                        MusicService.instance?.queue =
                            songsToMergeAdapter.selectedSongs

                        startActivity(Intent(this, MergeSongsActivity::class.java))

                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(200)
                            // The reset waits 200 ms after startActivity, on the main thread, then
                            // empties the selection and redraws the rows; tvSongNumber holds this
                            // same view.
                            findViewById<TextView>(R.id.tv_songNumber).text = "0"
                            songsToMergeAdapter.selectedSongs.clear()
                            songsToMergeAdapter.notifyDataSetChanged()
                        }

                        } else
                            {
                                Toast.makeText(
                                    this,
                                    getString(R.string.min_song),
                                    Toast.LENGTH_SHORT
                                ).show()
                                clickEnabled=true
                            }
                        }
                    }


    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The adapter is redrawn on every return to the foreground; this check skips the redraw
        // before songList has emitted.
        if (::songsToMergeAdapter.isInitialized){
            songsToMergeAdapter.notifyDataSetChanged()
        }
    }

    override fun onStart() {
        // Re-enables OK whenever the screen becomes visible again, such as on return from the
        // merge screen.
        clickEnabled = true
        super.onStart()
    }
}
