/*
 * Runs when an FFmpeg execution ends. It copies the file at path into the content entry at uri,
 * then acts on the return code. On code 0 it rewrites that entry's MediaStore metadata and moves
 * from the merge screen to SongByUserActivity. On any other code, or if the copy or an update
 * throws, it paints statusText red and logs the code to Crashlytics. All UI work is posted to the
 * activity's lifecycleScope on the main dispatcher, so it is dropped if that scope is cancelled
 * first.
 */
package app.listeners

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.music.service.dialog.MergeSongDialog
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.peldevia.music.ui.activitys.MergeSongsActivity
import com.peldevia.music.ui.activitys.SongByUserActivity
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R

class CopyOutputCallback(
    private  val  activity : MergeSongsActivity,
    private val path : String,
    private val uri : Uri,
    private val contentValues : ContentValues,
    private   val dialog : MergeSongDialog,
    private   val statusText : TextView
) : ExecuteCallback {
    override fun apply(
        executionId: Long,
        returnCode: Int
    ) {
        // path must name a readable file; if it does not, FileInputStream throws
        // FileNotFoundException, which the catch below handles.
        val file = File(path)
        try {
            val inputStream = FileInputStream(file)
            // Nested use closes both streams, output first, even if a read or write throws; any
            // exception reaches the catch below. The output is opened only once the input is.
            inputStream.use {
                // Mode "w" opens the uri entry for writing, and the copied bytes are written from
                // the start of the stream.
                val out = ParcelFileDescriptor.AutoCloseOutputStream(activity.contentResolver
                    .openFileDescriptor(uri, "w"))
                out.use {
                    // Copies in 1024-byte chunks. For example, a 2500-byte file is read as 1024,
                    // 1024 and 452 bytes, then read returns -1.
                    val buf = ByteArray(1024)
                    var len: Int = inputStream.read(buf)
                    while (len != -1) {
                        out.write(buf, 0, len)
                        len = inputStream.read(buf)
                    }
                }
            }
            // The copy above has already run, whatever code FFmpeg returned; 0 is mobile-ffmpeg's
            // success code.
            if (returnCode == 0) {
                // This first update sends every field the caller put into contentValues, plus
                // IS_PENDING=1.
                contentValues.put(MediaStore.Audio.AudioColumns.IS_PENDING, 1)
                activity.contentResolver.update(uri, contentValues, null, null)
                var outputName = activity.outputName
                // Clearing makes the second update carry only the fields set below, not the
                // caller's fields.
                contentValues.clear()
                contentValues.put(
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME, "$outputName.mp3"
                )
                contentValues.put(MediaStore.Audio.AudioColumns.TITLE, outputName)
                contentValues.put(MediaStore.Audio.AudioColumns.ARTIST, "Audio Editor")
                contentValues.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/mp3")
                // Setting IS_PENDING back to 0 in the same update clears the pending flag on the
                // entry.
                contentValues.put(MediaStore.Audio.AudioColumns.IS_PENDING, 0)
                activity.contentResolver.update(uri, contentValues, null, null)
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    val intent = Intent(activity, SongByUserActivity::class.java)
                    intent.putExtra("mergeAudio", 1)
                    // The dialog is dismissed before the activity finishes.
                    dialog.dismiss()
                    activity.startActivity(intent)
                    activity.finish()
                }


            } else {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    statusText.text = "Error !"
                    statusText.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.red
                        )
                    )
                    FirebaseCrashlytics.getInstance().log(
                        String.format(
                            "Command execution failed with result=%d and the output below.",
                            returnCode
                        )
                    )
                }
            }

        }catch (e : Exception){
            // Covers failures in the copy and in both updates, yet the logged value is still
            // FFmpeg's returnCode, which may be 0.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                statusText.text = "Error !"
                FirebaseCrashlytics.getInstance().log(
                    String.format(
                        "Command execution failed with result=%d and the output below.",
                        returnCode
                    )
                )
                statusText.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.red
                    )
                )
            }

        }

    }

}
