/*
 * Drives a song list where the user picks up to three songs and can preview any one of them. Each
 * bound row gets three SongSelectClickListener instances, one per mode, so the row body, the
 * checkbox and the play icon each run a different branch. Selection lives in selectedSongs and the
 * playing row in selectedPosition. Both are read back in onBindViewHolder, so each handler changes
 * them and then calls notifyItemChanged, and the rebind redraws the checkbox and the icon. The
 * count in the host activity is rewritten after each selection change, which requires the context
 * to be a SelectSongsToMergeActivity.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.model.Song
import com.google.android.exoplayer2.Player
import com.peldevia.music.MusicService
import com.peldevia.music.ui.activitys.SelectSongsToMergeActivity
import media.audio.ringtone.music.editor.R

class SelectSongsAdapter(val context: Context, val songs: List<Song>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adapter index of the row whose song was last loaded into the player, with -1 meaning none
     * yet; only that row shows the player's play or pause state when bound.
     */
    var selectedPosition = -1
    /**
     * Songs are matched by equality in contains and remove, so two equal Song entries at different
     * rows would share one checked state.
     */
    val selectedSongs = mutableListOf<Song>()

    class SongSelectViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    /**
     * Mode 0 is a tap on the row body, 1 a tap on the checkbox and 2 a tap on the play icon;
     * position is the adapter index captured at bind time.
     */
    class SongSelectClickListener(val mode: Int, val position: Int, val adapter: SelectSongsAdapter, val holder: SongSelectViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (mode) {
                0 -> {
                    // In mode 0 this click has not toggled the checkbox, so its state is the one
                    // before the tap: checked means deselect, and unchecked means try to select.
                    if (holder.rootView.findViewById<CheckBox>(ViewIds.checkbox_song).isChecked) {
                        adapter.selectedSongs.remove(adapter.songs[position])
                        (adapter.context as SelectSongsToMergeActivity).tvSongNumber?.text = adapter.selectedSongs.size.toString()
                        adapter.notifyItemChanged(position)
                    }
                    else {
                        // With three songs already chosen, a further tap only shows the toast and
                        // leaves both the list and the row unchanged.
                        if (adapter.selectedSongs.size < 3) {
                            adapter.selectedSongs.add(adapter.songs[position])
                            (adapter.context as SelectSongsToMergeActivity).tvSongNumber?.text = adapter.selectedSongs.size.toString()
                            adapter.notifyItemChanged(position)
                        }
                        else {
                            Toast.makeText(adapter.context, adapter.context.getString(R.string.max_song), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                1 -> {
                    // In mode 1 the checkbox has already toggled itself before onClick runs, so
                    // checked here means the user just ticked it.
                    if (holder.rootView.findViewById<CheckBox>(ViewIds.checkbox_song).isChecked) {
                        // When the list is full the song is not added, but the rebind below still
                        // runs, and onBindViewHolder then sets the checkbox from selectedSongs,
                        // which unticks it again.
                        if (adapter.selectedSongs.size < 3) {
                            adapter.selectedSongs.add(adapter.songs[position])
                        }
                        else {
                            Toast.makeText(adapter.context, adapter.context.getString(R.string.max_song), Toast.LENGTH_SHORT).show()
                        }
                        (adapter.context as SelectSongsToMergeActivity).tvSongNumber?.text = adapter.selectedSongs.size.toString()
                        adapter.notifyItemChanged(position)
                    }
                    else {
                        adapter.selectedSongs.remove(adapter.songs[position])
                        (adapter.context as SelectSongsToMergeActivity).tvSongNumber?.text = adapter.selectedSongs.size.toString()
                        adapter.notifyItemChanged(position)
                    }
                }
                2 -> {
                    // Tapping the playing row again switches between play and pause without
                    // changing selectedPosition; play goes on from where it paused, or starts
                    // again once the song has ended.
                    if (adapter.selectedPosition == position) {
                        // If the service or its player is null, nothing happens and the icon keeps
                        // its current state.
                        MusicService.instance?.player?.let { player ->
                            if (player.playWhenReady) {
                                MusicService.instance?.player?.playWhenReady = false
                                holder.rootView.findViewById<ImageView>(ViewIds.image_song_atp).setBackgroundResource(R.drawable.musiceditor_play_icon)
                            }
                            else {
                                // A finished song is loaded again from the start, because setting
                                // playWhenReady alone would not restart it.
                                if (player.playbackState == Player.STATE_ENDED) MusicService.instance?.loadAndPlay(adapter.songs[position].uri)
                                else player.playWhenReady = true
                                holder.rootView.findViewById<ImageView>(ViewIds.image_song_atp).setBackgroundResource(R.drawable.musiceditor_pause_icon_blue)
                            }
                        }
                    }
                    else {
                        // The old row is rebound so its icon falls back to play; the rebind runs
                        // on the next layout pass, after selectedPosition already holds the new
                        // index, so that row takes the non-selected branch.
                        if (adapter.selectedPosition != -1) {
                            adapter.notifyItemChanged(adapter.selectedPosition)
                        }
                        adapter.selectedPosition = position
                        MusicService.instance?.loadAndPlay(adapter.songs[position].uri)
                        holder.rootView.findViewById<ImageView>(ViewIds.image_song_atp).setBackgroundResource(R.drawable.musiceditor_pause_icon_blue)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_songs_to_merge, parent, false)
        return SongSelectViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SongSelectViewHolder
        // Rows are recycled, so every view is set again on each bind, and the checkbox is driven
        // only by selectedSongs.
        viewHolder.rootView.findViewById<CheckBox>(ViewIds.checkbox_song).isChecked = selectedSongs.contains(songs[position])
        viewHolder.rootView.findViewById<TextView>(ViewIds.text_song_name).text = songs[position].title
        viewHolder.rootView.findViewById<TextView>(ViewIds.tv_artist_name).text = songs[position].artistName
        viewHolder.rootView.findViewById<TextView>(ViewIds.tv_song_time).text = songs[position].formatDuration()

        // Only the row at selectedPosition reflects the player; if row 4 is playing and row 2 is
        // bound, row 2 gets the play icon. If the service or player is null, the selected row
        // keeps whatever icon its recycled view had.
        when (position) {
            selectedPosition -> {
                MusicService.instance?.player?.let { player ->
                    if (player.playWhenReady) {
                        viewHolder.rootView.findViewById<ImageView>(ViewIds.image_song_atp).setBackgroundResource(R.drawable.musiceditor_pause_icon_blue)
                    }
                    else {
                        viewHolder.rootView.findViewById<ImageView>(ViewIds.image_song_atp).setBackgroundResource(R.drawable.musiceditor_play_icon)
                    }
                }
            }
            else -> {
                viewHolder.rootView.findViewById<ImageView>(ViewIds.image_song_atp).setBackgroundResource(R.drawable.musiceditor_play_icon)
            }
        }

        // New listeners are made on each bind because each one holds that bind's position and
        // holder.
        viewHolder.rootView.setOnClickListener(SongSelectClickListener(0, position, this, viewHolder))
        viewHolder.rootView.findViewById<CheckBox>(ViewIds.checkbox_song).setOnClickListener(SongSelectClickListener(1, position, this, viewHolder))
        viewHolder.rootView.findViewById<ImageView>(ViewIds.image_song_atp).setOnClickListener(SongSelectClickListener(2, position, this, viewHolder))
    }

    override fun getItemCount(): Int {
        return songs.size
    }
}
