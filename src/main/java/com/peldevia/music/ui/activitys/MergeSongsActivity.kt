/*
 * Shows the songs from the MusicService queue as a vertical list the user can reorder by dragging,
 * and lets them save the merge. A copy of the queue goes to MergeSongsAdapter, which
 * RecyclerViewDragDropManager wraps before the wrapped adapter is set on the RecyclerView. Leaving
 * through back or the toolbar up arrow clears the service queue. Saving hides the save button and
 * opens a SongInfoDialog that cannot be cancelled.
 */
package com.peldevia.music.ui.activitys

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.MergeSongsAdapter
import app.music.service.dialog.SongInfoDialog
import app.model.Song
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.peldevia.music.MusicService
import kotlinx.android.synthetic.main.activity_merge_songs.*
import media.audio.ringtone.music.editor.R

class MergeSongsActivity : AppCompatActivity() {

    var totalDuration: Long = 0
    lateinit var mergeSongsAdapter: MergeSongsAdapter
    var outputName: String = "unknown"
    var executionId: Long = -111L

    override fun onBackPressed() {
        // Runs before super, so the shared service queue is emptied whenever this screen is left;
        // with no service instance, nothing is cleared.
        MusicService.instance?.queue?.clear()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merge_songs)

        setSupportActionBar(toolbar_merge_songs)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = getString(R.string.merge_audio)
        // toMutableList makes a new list, so dragging rows reorders this copy, not the service
        // queue; a missing service or queue gives null, which becomes an empty list below.
        val mergingQueue: MutableList<Song>? = MusicService.instance?.queue?.toMutableList()

        val dragMgr = RecyclerViewDragDropManager()
        mergeSongsAdapter = MergeSongsAdapter(this, mergingQueue ?: ArrayList())

        // wrap your adapter with RecyclerViewDragDropManager
        val mAdapter: RecyclerView.Adapter<*> = dragMgr.createWrappedAdapter(mergeSongsAdapter)

        rv_merge_songs.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_merge_songs.adapter = mAdapter

        dragMgr.attachRecyclerView(rv_merge_songs)

        save.setOnClickListener {
            // The button is hidden so it can't be tapped again, and nothing here shows it again.
            save.visibility = View.GONE

            SongInfoDialog(this).apply {
                window!!.attributes.windowAnimations = R.style.centerTopDialogTheme
                setCancelable(false)
                show()
                window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Sends the up arrow through onBackPressed so it also clears the queue.
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
