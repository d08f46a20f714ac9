/*
 * Shows a list of songs as rows with title, artist and formatted duration, and lets each row's
 * icon preview the song through the shared MusicService player. Only one row counts as playing at
 * a time, tracked in playingPosition, and that row's icon mirrors the player's playWhenReady
 * state. Switching or leaving a row calls notifyItemChanged on the old index so its icon is reset
 * on rebind. Tapping the rest of a row clears the preview state, stores the title on the service
 * and opens the trimming activity with the song uri as a string extra.
 */
package app.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.model.Song

import com.google.android.exoplayer2.Player
import com.peldevia.music.MusicService
import com.peldevia.music.ui.activitys.MusicTrimerActivity

import media.audio.ringtone.music.editor.R

@Suppress("deprecation", "DEPRECATION")
class SongTrimAdapter(val context: Context, val songList: List<Song>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the row the icon controls, or -1 when no row is previewing; every other row is
     * drawn with the play icon.
     */
    var playingPosition = -1
    /**
     * Latch against launching the trim screen twice: the first row tap clears it, and nothing in
     * this class sets it back to true.
     */
    var clickEnabled = true

    inner class SongViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    override fun getItemCount(): Int = songList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return SongViewHolder(LayoutInflater.from(context).inflate(R.layout.item_songs_to_trim,  parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as SongViewHolder
        vh.rootView.findViewById<TextView>(R.id.text_song_name_trim).text=songList[position].title
        vh.rootView.findViewById<TextView>(R.id.tv_artist_name_trim).text=songList[position].artistName
        vh.rootView.findViewById<TextView>(R.id.tv_song_time_trim).text=songList[position].formatDuration()
      // If MusicService.instance or its player is null here, no icon is set, so a recycled view
      // keeps its previous icon.
      if (position == playingPosition) {


          MusicService.instance?.player?.let {
              if (it.playWhenReady) {

                  vh.rootView.findViewById<ImageView>(R.id.image_song).setBackgroundResource(R.drawable.musiceditor_pause_icon_blue)

              } else {


                  vh.rootView.findViewById<ImageView>(R.id.image_song).setBackgroundResource(R.drawable.musiceditor_play_icon)
              }
          }


      }else {

          // Resetting the icon is needed because holders are recycled and may still show a pause
          // icon from another row.
          vh.rootView.findViewById<ImageView>(R.id.image_song).setBackgroundResource(R.drawable.musiceditor_play_icon)

      }
        // The listener is replaced on every bind and captures this bind's position.
        vh.rootView.findViewById<ImageView>(R.id.image_song)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Tapping the current row either pauses (playWhenReady false) and shows play, or plays on
                    // (from its uri again once it has ended) and shows pause, depending on it.playWhenReady.
                    if (playingPosition == position) {
                        MusicService.instance?.player?.let {
                            if (it.playWhenReady)  {
                                MusicService.instance?.player?.playWhenReady = false
                                vh.rootView.findViewById<ImageView>(R.id.image_song).setBackgroundResource(R.drawable.musiceditor_play_icon)
                            } else {
                                if (it.playbackState == Player.STATE_ENDED) MusicService.instance?.loadAndPlay(songList[position].uri)
                                else it.playWhenReady = true
                                vh.rootView.findViewById<ImageView>(R.id.image_song).setBackgroundResource(R.drawable.musiceditor_pause_icon_blue)
                            }
                        }
                    } else {
                        // The old row is rebound later, after playingPosition has changed, so it
                        // takes the play-icon branch.
                        if (playingPosition != -1) {
                            notifyItemChanged(playingPosition)
                        }
                        playingPosition = position
                        MusicService.instance?.loadAndPlay(songList[position].uri)
                        // The icon is set directly instead of waiting for a rebind of this row.
                        vh.rootView.findViewById<ImageView>(R.id.image_song).setBackgroundResource(R.drawable.musiceditor_pause_icon_blue)
                    }
                }
            })

        vh.rootView.apply {
            setOnClickListener(({
                if (clickEnabled) {
                    clickEnabled = false
                    if (MusicService.instance?.currentSource == null) MusicService.instance?.player?.playWhenReady = false
                    // Setting playingPosition to -1 makes every row, including the rebound old
                    // one, show the play icon.
                    if (playingPosition != -1) notifyItemChanged(playingPosition)
                    playingPosition = -1
                    // The title goes to the trim screen through the service field, while the uri
                    // travels as the "uri" extra.
                    MusicService.instance?.currentTitle = songList[position].title
                    val trimIntent = Intent(context, MusicTrimerActivity::class.java)
                    trimIntent.putExtra("uri", songList[position].uri.toString())
                    context.startActivity(trimIntent)
                }
            }))
        }

    }

 }
