/*
 * A click fills the lyrics header from the service's current song and toggles the lyrics sheet
 * between expanded and hidden. It then reads the LYRICS tag from the song's file with jaudiotagger
 * to fill song_lyrics. The tag is read synchronously inside onClick, even when the click hides the
 * sheet.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.prefs.UriPathResolver
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.peldevia.music.MusicService
import com.peldevia.music.ui.activitys.MusicPlayerActivity
import com.peldevia.music.utils.CustomBottomSheetBehavior
import java.io.File
import media.audio.ringtone.music.editor.R
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

class LyricsLoadListener(private val activity : MusicPlayerActivity,
       private   val service : MusicService,
       private   val  behavior : CustomBottomSheetBehavior
        ) : View.OnClickListener {
    override fun onClick(view: View) {
        val title : TextView = activity.findViewById(R.id.lyrics_song_name)
        title.text = service.currentSong.value?.title
        val artist : TextView = activity.findViewById(R.id.lyrics_artist)
        artist.text = service.currentSong.value?.artistName
        // Any state other than expanded, such as hidden or collapsed, leads to showing the
        // container and expanding; only an expanded sheet is hidden.
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            val b : LinearLayout  = activity.findViewById(R.id.lyric_container)
            b.setVisibility(View.VISIBLE)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else {
            behavior.state = BottomSheetBehavior.STATE_HIDDEN

        }
        val uriPathResolver = UriPathResolver(activity)

        // With no current song, the click returns after the toggle and leaves the lyrics text as
        // it was.
        val songUri = service.currentSong.value?.uri ?: return

        // AudioFileIO reads a File, so the content Uri is first resolved to a filesystem path.
        val songPath = uriPathResolver.resolvePath(songUri)

        val songFile = File(songPath)
        var lyric: String? = null
        try {
            // tagOrCreateDefault avoids a null tag; any read failure is printed and leaves lyric
            // null.
            lyric = AudioFileIO.read(songFile).tagOrCreateDefault.getFirst(FieldKey.LYRICS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only this branch shows song_lyrics and hides the progress bar; a null lyric leaves both
        // as they were.
        if (lyric != null) {
            val lyricsView =
                activity.findViewById<TextView>(R.id.song_lyrics)
            lyricsView.visibility = View.VISIBLE
            val progressBar: ProgressBar =
                activity.findViewById(R.id.loading_progress)
            progressBar.visibility = View.GONE
            val status =
                activity.findViewById<TextView>(R.id.song_lyrics)
            status.text = lyric
        }
        // An empty tag passes the check above and shows "", then this branch overwrites it with
        // the no_lyrics string.
        if (lyric == null || lyric == "") {
            val status =
                activity.findViewById<TextView>(R.id.song_lyrics)
            status.text = activity.getString(R.string.no_lyrics)
        }
    }
}
