/*
 * Fills the two fields from the selected song when constructed and, on save, writes both as one
 * update to the song's content URI. A positive row count triggers a fresh library query in the
 * background and the success toast, while zero rows gives the failure toast. The dialog closes
 * either way.
 */
package com.peldevia.music.ui.dialog

import android.app.Dialog
import android.content.ContentValues
import android.provider.MediaStore
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.audio.library.AudioRepository
import app.model.SelectedSongItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

/**
 * Edits the title and artist of the song chosen in the player's menu and writes them to MediaStore.
 */
class SongDetailDialog(private val activity: ComponentActivity, private val song: SelectedSongItem) : Dialog(activity) {

    init {
        setContentView(R.layout.dialog_song_detail)
        val title = findViewById<EditText>(R.id.et_song_title)
        val artist = findViewById<EditText>(R.id.et_song_artist)
        title.setText(song.songName)
        artist.setText(song.artist)
        findViewById<Button>(R.id.btn_cancel_detail).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btn_save_detail).setOnClickListener {
            val values = ContentValues()
            values.put(MediaStore.Audio.Media.TITLE, title.text.toString())
            values.put(MediaStore.Audio.Media.ARTIST, artist.text.toString())
            // update returns the number of rows changed, so a URI that matches no row gives 0.
            val saved = context.contentResolver.update(song.uri, values, null, null) > 0
            if (saved) {
                // Launched in the activity's scope rather than the dialog's, so the query outlives
                // dismiss(); it is given the application context.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    AudioRepository.getInstance().querySongs(context = activity.applicationContext)
                }
            }
            Toast.makeText(context, if (saved) R.string.song_details_saved else R.string.song_details_not_saved, Toast.LENGTH_SHORT).show()
            dismiss()
        }
    }
}
