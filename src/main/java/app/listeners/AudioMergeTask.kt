/*
 * Completion callback for an ffmpeg merge run. It copies the merged file at path into the
 * MediaStore entry outputUri, then checks the return code. On success it writes the entry's final
 * metadata and moves on to SongByUserActivity. Otherwise, or if any step throws, it shows "Error
 * !" in red in statusView and logs the return code to Crashlytics. All UI work is launched on
 * Dispatchers.Main through the activity's lifecycleScope.
 */
package app.listeners

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.music.service.dialog.MergeSongDialog
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.peldevia.music.ui.activitys.MergeSongsActivity
import com.peldevia.music.ui.activitys.SongByUserActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.audio.ringtone.music.editor.R
import java.io.File
import java.io.FileInputStream

class AudioMergeTask(
    private val activity: MergeSongsActivity,
    private val path: String,
    private val outputUri: Uri,
    private val values: ContentValues,
    private val dialog: MergeSongDialog,
    private val statusView: TextView
) : ExecuteCallback {
    override fun apply(executionId: Long, returnCode: Int) {
        try {
            val fileDescriptor = File(path)
            // use closes both streams even if a read or write throws. Closing the
            // AutoCloseOutputStream also closes its file descriptor. The output is opened only
            // once the merged file could be opened.
            FileInputStream(fileDescriptor).use { fileInputStream ->
                // Copy the merged file into the MediaStore entry
                val fileOutputStream = ParcelFileDescriptor.AutoCloseOutputStream(
                    activity.contentResolver.openFileDescriptor(outputUri, "w")
                )
                fileOutputStream.use {
                    // The file is copied in 1024-byte chunks, and only count bytes are written
                    // each time. A 2500-byte file goes out as 1024, 1024 and 452 bytes, and then
                    // read returns -1.
                    val background = ByteArray(1024)
                    var count = fileInputStream.read(background)
                    while (count != -1) {
                        it.write(background, 0, count)
                        count = fileInputStream.read(background)
                    }
                }
            }
            // The copy above has already run before this check, so it takes place whatever the
            // return code is; a code of 0 means ffmpeg succeeded.
            if (returnCode == 0) {
                // The entry is first marked pending. The second update sets is_pending back to 0,
                // which publishes the finished entry.
                values.put("is_pending", 1)
                activity.contentResolver.update(outputUri, values, null, null)
                // Clearing the values means the second update sends only the fields set below, not
                // whatever the caller put in.
                values.clear()
                // The display name is outputName with .mp3 appended, so "mix" becomes "mix.mp3".
                values.put("_display_name", "${activity.outputName}.mp3")
                values.put("title", activity.outputName)
                values.put("artist", "Audio Editor")
                values.put("mime_type", "audio/mp3")
                values.put("is_pending", 0)
                activity.contentResolver.update(outputUri, values, null, null)
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    val intent =
                        Intent(activity, SongByUserActivity::class.java)
                    // The mergeAudio extra set to 1 tells SongByUserActivity that it was opened
                    // after a merge.
                    intent.putExtra("mergeAudio", 1)
                    dialog.dismiss()
                    activity.startActivity(intent)
                    // Finishing the activity removes the merge screen, so Back does not return to
                    // it.
                    activity.finish()
                }
            } else {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    statusView.text = "Error !"

                    statusView.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.red
                        )
                    )

                    // Only the numeric return code is logged; the message does not include the
                    // ffmpeg output.
                    FirebaseCrashlytics.getInstance().log(
                        "Command execution failed with result=%d and the output below.".format(returnCode)
                    )
                }
            }
        } catch (e: Exception) {
            // This covers failures such as a missing merged file, an output descriptor that cannot
            // be opened, or a failed update. It logs returnCode rather than the exception.
            activity.lifecycleScope.launch(Dispatchers.Main) {
                statusView.text = "Error !"
                FirebaseCrashlytics.getInstance().log(
                    "Command execution failed with result=%d and the output below.".format(returnCode)
                )
                statusView.setTextColor(
                    ContextCompat.getColor(
                        activity,
                        R.color.red
                    )
                )
            }
        }
    }
}
