// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for
// layout/activity_merge_songs (the plugin ends at Kotlin 1.7): each view looked up by its id.
package kotlinx.android.synthetic.main.activity_merge_songs

import android.app.Activity
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import media.audio.ringtone.music.editor.R

/**
 * Each read repeats findViewById, whereas the plugin's accessors cache views per Activity.
 */
val Activity.toolbar_merge_songs: Toolbar get() = findViewById(R.id.toolbar_merge_songs)
val Activity.rv_merge_songs: RecyclerView get() = findViewById(R.id.rv_merge_songs)
val Activity.save: Button get() = findViewById(R.id.save)
