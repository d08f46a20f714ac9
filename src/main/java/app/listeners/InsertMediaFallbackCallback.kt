/*
 * This follows the same insert-and-navigate flow as InsertMediaCallback for a zero return code. It
 * inserts a MediaStore audio row for the merged file, dismisses the dialog, opens
 * SongByUserActivity and finishes the merge screen. A failure only turns statusText into a red
 * error message, with nothing logged.
 */
package app.listeners

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.provider.MediaStore
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.music.service.dialog.MergeSongDialog
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.peldevia.music.ui.activitys.MergeSongsActivity
import com.peldevia.music.ui.activitys.SongByUserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InsertMediaFallbackCallback(
    private val activity : MergeSongsActivity,
    private val path : String,
    private   val dialog : MergeSongDialog,
    private   val statusText : TextView
) : ExecuteCallback {
    override fun apply(
        executionId: Long,
        returnCode: Int
    ) {
        if (returnCode == 0) {



            val values = ContentValues()
            values.put(
                "title",
                activity.outputName
            )
            // The file path is path plus outputName plus ".mp3", so path needs a trailing
            // separator.
            values.put(
                "_data",
                path +
                        activity.outputName + ".mp3"
            )
            values.put("mime_type", "audio/mp3")
            values.put(
                "duration",
                activity.totalDuration
            )
            values.put("artist", "Audio Editor")
            values.put("is_music", 1)
            // The row is inserted into the external audio collection, and the returned Uri is not
            // kept.
            activity.getContentResolver().insert(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values
            )
            val intent = Intent(activity, SongByUserActivity::class.java)
            intent.putExtra("mergeAudio", 1)


            dialog.dismiss()
            activity.startActivity(intent)
            activity.finish()
        } else {


            // Only the error display goes through the lifecycleScope main dispatcher; the success
            // branch runs directly.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                statusText.text = "Error !"
                statusText.setTextColor(Color.RED)
            }


        }

    }
}
