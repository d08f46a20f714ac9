/*
 * Dialog asking for the merged song's name; its done and cancel views share SongInfoButtonListener
 * with flags 0 and 1.
 */
package app.music.service.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import media.audio.ringtone.music.editor.R.id as ViewIds

import media.audio.ringtone.music.editor.R

class SongInfoDialog(context: Context) : Dialog(context) {

    /**
     * Kept public so the listener can cast it to MergeSongsActivity, which that listener requires.
     */
    val mContext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_song_info)
        findViewById<EditText>(ViewIds.edit_song_name).requestFocus()

        findViewById<ConstraintLayout>(ViewIds.done)
            .setOnClickListener(SongInfoButtonListener(0, this))

        findViewById<ConstraintLayout>(ViewIds.cancel)
            .setOnClickListener(SongInfoButtonListener(1, this))
    }
}
