/*
 * On a zero FFmpeg return code, this inserts a MediaStore audio row that points at the merged
 * file's path. It then dismisses the dialog, opens SongByUserActivity with the mergeAudio extra
 * and finishes the merge screen. Any other code shows a red error on statusText and logs the code
 * to Crashlytics, posted to the main dispatcher through lifecycleScope.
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
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.peldevia.music.ui.activitys.MergeSongsActivity
import com.peldevia.music.ui.activitys.SongByUserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InsertMediaCallback(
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
            // path is joined to the name with no separator, so it must end with its own slash:
            // "/storage/Music/" plus "mix" gives "/storage/Music/mix.mp3".
            values.put(
                "_data",
                path +
                        activity.outputName + ".mp3"
            )
            values.put("mime_type", "audio/mp3")
            // The duration column takes totalDuration.
            values.put(
                "duration",
                activity.totalDuration
            )
            values.put("artist", "Audio Editor")
            // is_music=1 marks the row as music in the MediaStore audio table.
            values.put("is_music", 1)
            // The Uri returned by insert is discarded; the row is only found again through
            // MediaStore queries.
            activity.getContentResolver().insert(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values
            )
            val intent = Intent(activity, SongByUserActivity::class.java)
            intent.putExtra("mergeAudio", 1)


            // Unlike the error branch, these calls run directly on whichever thread invokes apply,
            // not through lifecycleScope.
            dialog.dismiss()
            activity.startActivity(intent)
            activity.finish()
        } else {


            activity.lifecycleScope.launch(Dispatchers.Main) {
                statusText.text = "Error !"
                statusText.setTextColor(Color.RED)
                FirebaseCrashlytics.getInstance().log(
                    String.format(
                        "Command execution failed with result=%d and the output below.",
                        returnCode
                    )
                )
            }
        }

    }
}
