// Stand-in for the accessors that the Kotlin Android Extensions plugin generated for
// layout/activity_song_options (the plugin ends at Kotlin 1.7): each view looked up by its id.
package kotlinx.android.synthetic.main.activity_song_options

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import media.audio.ringtone.music.editor.R

/**
 * Each getter reruns findViewById on every read, whereas the plugin cached each view per Activity.
 */
val Activity.img_ringtone: ImageView get() = findViewById(R.id.img_ringtone)
val Activity.tv_songName: TextView get() = findViewById(R.id.tv_songName)
val Activity.tv_songPath: TextView get() = findViewById(R.id.tv_songPath)
val Activity.img_share: ImageView get() = findViewById(R.id.img_share)
val Activity.img_ringtone_choose: ImageView get() = findViewById(R.id.img_ringtone_choose)
val Activity.img_notifi_choose: ImageView get() = findViewById(R.id.img_notifi_choose)
val Activity.img_alarm_choose: ImageView get() = findViewById(R.id.img_alarm_choose)
val Activity.img_back: ImageView get() = findViewById(R.id.img_back)
