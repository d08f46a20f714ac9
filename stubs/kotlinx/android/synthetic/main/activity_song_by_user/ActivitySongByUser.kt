// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for
// layout/activity_song_by_user (the plugin ends at Kotlin 1.7): each view looked up by its id.
package kotlinx.android.synthetic.main.activity_song_by_user

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R

/**
 * Every read repeats findViewById, whereas the plugin caches each view per Activity.
 */
val Activity.toolbar_SongByUser: Toolbar get() = findViewById(R.id.toolbar_SongByUser)
val Activity.rv_user_songs: RecyclerView get() = findViewById(R.id.rv_user_songs)
val Activity.tv_empty: TextView get() = findViewById(R.id.tv_empty)
val Activity.box_ad: FrameLayout get() = findViewById(R.id.box_ad)
