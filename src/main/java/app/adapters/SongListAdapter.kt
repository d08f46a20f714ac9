package app.adapters

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R.id as ViewIds
import app.model.SelectedSongItem
import app.model.Song
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.peldevia.music.MusicService
import com.peldevia.music.ui.MainPlayControlBox
import com.peldevia.music.ui.activitys.MusicPlayerActivity
import media.audio.ringtone.music.editor.R

/**
 * Tapping a row makes this list the service's queue if it is not already, seeks to that row, then
 * runs two 300 ms animations on controlBox.
 */
class SongListAdapter(private val context: Context,
                      var songs: MutableList<Song>,
                      private val controlBox: MainPlayControlBox ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * RecyclerView.NO_POSITION is -1, so the initial value means no highlight.
     */
    private var selectedPosition = -1


    inner class SongHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    fun highlightSong(currentSong: Song?) {
        /**
         * Matching is tried with equals first, then by id. A different Song object with the same
         * id still gets highlighted.
         */
        var newPosition = songs.indexOf(currentSong)
        if (newPosition < 0) {
            var c = 0
            for (song in songs)
            {
                if (currentSong?.id == song.id) {
                    newPosition = c
                    break
                }
                c++
            }
        }
        /**
         * The previous row is notified so that it redraws without the highlight colour.
         */
        if (selectedPosition != RecyclerView.NO_POSITION) {
            val iprev = selectedPosition
            selectedPosition = RecyclerView.NO_POSITION
            notifyItemChanged(iprev)
        }
        selectedPosition = newPosition
        notifyItemChanged(selectedPosition)
    }


    /**
     * Called when RecyclerView needs a new [ViewHolder] of the given type to represent
     * an item.
     *
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     *
     *
     * The new ViewHolder will be used to display items of the adapter using
     * [.onBindViewHolder]. Since it will be re-used to display different items in the data set,
     * it is a good idea to cache references to sub views of the View to avoid unnecessary [View.findViewById] calls.
     *
     * @param parent The ViewGroup into which the new View will be added after it is bound to
     * an adapter position.
     * @param viewType The view type of the new View.
     *
     * @return A new ViewHolder that holds a View of the given view type.
     * @see .getItemViewType
     * @see .onBindViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int) : RecyclerView.ViewHolder {
        val vi = LayoutInflater.from(context).inflate(R.layout.item_song,parent,false)

        return SongHolder(vi)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {

        val h = holder as SongHolder


        val songNameTv = h.rootView.findViewById<TextView>(ViewIds.text_song_name)
        songNameTv.text = songs[position].title

        val songAlbum = h.rootView.findViewById<TextView>(ViewIds.tv_artist_name)
        songAlbum.text = songs[position].artistName

        val songTime = h.rootView.findViewById<TextView>(ViewIds.tv_song_time)
        songTime.text = songs[position].formatDuration()

        // Recycled holders keep their last colours, so every non-selected row is reset here.
        if(position==selectedPosition){
            h.rootView.findViewById<TextView>(ViewIds.text_song_name).setTextColor(ContextCompat.getColor(context,R.color.orange_text))
            h.rootView.findViewById<TextView>(ViewIds.tv_artist_name).setTextColor(context.getColor(R.color.orange_text))
            h.rootView.findViewById<TextView>(ViewIds.tv_song_time).setTextColor(context.getColor(R.color.orange_text))
        }
        else{
            h.rootView.findViewById<TextView>(ViewIds.text_song_name).setTextColor(ContextCompat.getColor(context,R.color.white))
            h.rootView.findViewById<TextView>(ViewIds.tv_artist_name).setTextColor(context.getColor(R.color.white_65))
            h.rootView.findViewById<TextView>(ViewIds.tv_song_time).setTextColor(context.getColor(R.color.white_65))

        }

        h.rootView.findViewById<ImageView>(ViewIds.image_song).apply {
            clipToOutline=true
        }
        val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
        val urii = ContentUris.withAppendedId(sArtworkUri, songs[position].albumId.toLong())
        val request = Glide.with(context).asBitmap()
        request.load(urii).placeholder(R.drawable.music5).centerCrop().into(h.rootView.findViewById<ImageView>(ViewIds.image_song))

        h.rootView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Without a service instance, only the animations run.
                if (MusicService.instance != null) {
                    val musicService = MusicService.instance!!
                    var isGettingCurrentMedia = false
                    if (musicService.currentSource != null) {
                        // Kotlin list == compares element by element. An equal list built
                        // elsewhere therefore counts as the current queue and no new sources are
                        // made.
                        isGettingCurrentMedia = songs == musicService.songs
                    }

                    //PLAYLIST COMPARISON
                    if (!isGettingCurrentMedia) {
                        musicService.songs = songs
                        // Sources are built one per song in list order, so the row index passed to
                        // seekTo addresses the same song.
                        val sources = arrayOfNulls<MediaSource?>(songs.size)
                        songs.indices.forEach { i ->
                            sources[i] = musicService.createMediaSource(songs[i].uri)
                        }
                        val cs = ConcatenatingMediaSource(*sources.requireNoNulls())
                        musicService.currentSource = cs
                        musicService.player.prepare(cs)
                    }

                    val songPosition = position

                    musicService.seekTo(songPosition, musicService.seekPosition)
                }
                // Both animators run 300 ms with a linear interpolator, using FadeOutInitializer
                // and FadeInInitializer respectively.
                val outAnimator = b.f.a.a.a.a()
                outAnimator.k = 300
                outAnimator.j = LinearInterpolator()
                outAnimator.a(controlBox) { FadeOutInitializer() }
                outAnimator.a(outAnimator.b, b.f.a.a.a.b(outAnimator))
                val inAnimator = b.f.a.a.a.a()
                inAnimator.k = 300
                inAnimator.j = LinearInterpolator()
                inAnimator.a(controlBox) { FadeInInitializer() }
                inAnimator.b()
            }


        })

        h.rootView.findViewById<ImageView>(ViewIds.img_options).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                (context as MusicPlayerActivity).currentSong = SelectedSongItem(
                    position,
                    songs[position].id,
                    songs[position].uri,
                    songs[position].title,
                    songs[position].artistName
                )
                val popup = PopupMenu(context, h.rootView.findViewById<ImageView>(ViewIds.img_options))
                popup.inflate(R.menu.song_options)
                popup.setOnMenuItemClickListener(context as PopupMenu.OnMenuItemClickListener)
                popup.show()
            }


        })


    }

    override fun getItemCount(): Int {
        return songs.size
    }
}
