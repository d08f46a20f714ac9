/*
 * Progress dialog that merges two or three songs chosen in MergeSongsActivity into one audio file
 * with FFmpeg's concat filter, starting as soon as the dialog is created. On Android 10 and later
 * it inserts a MediaStore row under Music/AudioEditor/audioFiles and writes to that row's resolved
 * path. Earlier versions write an .mp3 straight into that folder on external storage. Progress
 * statistics go to a listener bound to the dialog's progress views, and the completion callback
 * receives the dialog and the output details. The execution id is kept on the activity so the
 * cancel button can stop the running job.
 */
package app.music.service.dialog

import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import media.audio.ringtone.music.editor.R.id as ViewIds
import app.listeners.AudioMergeTask
import app.listeners.CopyOutputCallback
import app.listeners.InsertMediaCallback
import app.listeners.InsertMediaFallbackCallback
import app.listeners.MergeProgressListener
import app.prefs.UriPathResolver

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.peldevia.music.ui.activitys.MergeSongsActivity

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import media.audio.ringtone.music.editor.R

class MergeSongDialog(val mContext: Context) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_merge_song)
        with(findViewById<TextView>(ViewIds.tv_saveStatus)) {
            visibility = View.VISIBLE
            text = "Saving..."
        }
        findViewById<TextView>(ViewIds.tv_saveStatus).setTextColor(
            ContextCompat.getColor(mContext,
                R.color.color_green))

        // The dialog must be built with a MergeSongsActivity as its context; any other context
        // makes this cast throw.
        var mergeSongsActivity = mContext as MergeSongsActivity

        // Registers a global FFmpeg statistics callback, so progress from the job started below
        // reaches this dialog's bar and label.
        Config.enableStatisticsCallback(MergeProgressListener(mergeSongsActivity,
            findViewById<ProgressBar>(ViewIds.progress),
            findViewById<TextView>(ViewIds.tv_progress_value)))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            var uriPathResolver = UriPathResolver(mergeSongsActivity)

            // Songs at index 0 and 1 are read unconditionally, so the adapter needs at least two
            // entries before the dialog opens.
            var firstSong = mergeSongsActivity.mergeSongsAdapter.songs[0].uri
            var firstSongPath = uriPathResolver.resolvePath(firstSong)

            var secondSong = mergeSongsActivity.mergeSongsAdapter.songs[1].uri
            var secondSongPath = uriPathResolver.resolvePath(secondSong)

            // Total duration is the sum of the merged songs' durations and is stored on the
            // activity; a third song's duration is added further down.
            mergeSongsActivity.totalDuration =
                mergeSongsActivity.mergeSongsAdapter.songs[0].duration +
                        mergeSongsActivity.mergeSongsAdapter.songs[1].duration

            val collection = MediaStore.Audio.Media.getContentUri("external_primary")
            val values = ContentValues().apply {
                put(MediaStore.Audio.Media.TITLE, mergeSongsActivity.outputName)
                put(MediaStore.Audio.Media.IS_MUSIC, 1)
                put(MediaStore.Audio.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_MUSIC + "/AudioEditor/audioFiles")
            }

            // If the insert returns null, no merge is started and the dialog only shows its saving
            // state.
            var insertedFile = mergeSongsActivity.contentResolver.insert(collection, values)

            if (insertedFile != null) {
                var insertedFilePath = uriPathResolver.resolvePath(insertedFile)

                // -111 marks that no FFmpeg job is running, and the cancel button skips
                // FFmpeg.cancel while it is set. This happens, for example, when the list holds
                // neither two nor three songs.
                mergeSongsActivity.executionId = -111
                if (mergeSongsActivity.mergeSongsAdapter.songs.size == 2) {
                    // -y overwrites the freshly inserted file. Concat with n=2:v=0:a=1 joins the
                    // first audio stream of each input into one audio-only output, and -map writes
                    // that stream.
                    mergeSongsActivity.executionId = FFmpeg.executeAsync(arrayOf("-y", "-i", firstSongPath,
                            "-i", secondSongPath,
                            "-filter_complex", "[0:0][1:0] concat=n=2:v=0:a=1[out]",
                            "-map", "[out]", insertedFilePath),
                        AudioMergeTask(mergeSongsActivity,
                            insertedFilePath,
                            insertedFile,
                            values,
                            this,
                            findViewById<TextView>(ViewIds.tv_progress_value)))
                } else if (mergeSongsActivity.mergeSongsAdapter.songs.size == 3) {
                    mergeSongsActivity.totalDuration =
                        mergeSongsActivity.totalDuration + mergeSongsActivity.mergeSongsAdapter.songs[2].duration

                    var thirdSong = mergeSongsActivity.mergeSongsAdapter.songs[2].uri
                    var thirdSongPath = uriPathResolver.resolvePath(thirdSong)

                    // Three inputs use n=3 and report to a different completion callback than the
                    // two-song case.
                    mergeSongsActivity.executionId = FFmpeg.executeAsync(arrayOf("-y", "-i", firstSongPath,
                            "-i", secondSongPath,
                            "-i", thirdSongPath,
                            "-filter_complex", "[0:0][1:0][2:0] concat=n=3:v=0:a=1[out]",
                            "-map", "[out]", insertedFilePath),
                        CopyOutputCallback(mergeSongsActivity,
                            insertedFilePath,
                            insertedFile,
                            values,
                            this,
                            findViewById<TextView>(ViewIds.tv_progress_value)))
                }
            }

        } else {

            val destination = Environment.getExternalStorageDirectory()
            val outputDir = destination.path + "/AudioEditor/audioFiles/"

            val firstSong = mergeSongsActivity.mergeSongsAdapter.songs[0].path
            val secondSong = mergeSongsActivity.mergeSongsAdapter.songs[1].path

            mergeSongsActivity.totalDuration =
                mergeSongsActivity.mergeSongsAdapter.songs[0].duration +
                        mergeSongsActivity.mergeSongsAdapter.songs[1].duration

            // Creates the output folder if it is missing, so the existence check and the FFmpeg
            // output below have a directory to use.
            File(outputDir).mkdirs()

            // A name that is already taken gets the current time appended, so "mix" becomes
            // something like "mix-14-05-09" instead of being overwritten.
            if (File("$outputDir" + mergeSongsActivity.outputName + ".mp3").exists()) {
                mergeSongsActivity.outputName = mergeSongsActivity.outputName +
                        "-" + SimpleDateFormat("HH-mm-ss",
                    Locale.getDefault()).format(Date())
            }

            mergeSongsActivity.executionId = -111

            // A third song extends the total duration and adds a third input to the concat filter.
            if (mergeSongsActivity.mergeSongsAdapter.songs.size == 3) {
                mergeSongsActivity.totalDuration =
                    mergeSongsActivity.totalDuration + mergeSongsActivity.mergeSongsAdapter.songs[2].duration
                val thirdSong = mergeSongsActivity.mergeSongsAdapter.songs[2].path

                mergeSongsActivity.executionId = FFmpeg.executeAsync(arrayOf("-y", "-i", firstSong,
                        "-i", secondSong,
                        "-i", thirdSong,
                        "-filter_complex", "[0:0][1:0][2:0] concat=n=3:v=0:a=1[out]",
                        "-map", "[out]", outputDir + mergeSongsActivity.outputName + ".mp3"),
                    InsertMediaCallback(mergeSongsActivity,
                        outputDir,
                        this,
                        findViewById<TextView>(ViewIds.tv_progress_value)))
            } else {
                // Any song count other than three merges only the first two songs.
                mergeSongsActivity.executionId =
                    FFmpeg.executeAsync(arrayOf("-y", "-i", firstSong,
                            "-i", secondSong,
                            "-filter_complex", "[0:0][1:0] concat=n=2:v=0:a=1[out]",
                            "-map", "[out]", outputDir + mergeSongsActivity.outputName + ".mp3"),
                        InsertMediaFallbackCallback(mergeSongsActivity,
                            outputDir,
                            this,
                            findViewById<TextView>(ViewIds.tv_progress_value)))
            }
        }

        findViewById<Button>(ViewIds.cancel_save).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a started job is cancelled; in either case the save button is shown again
                // before the dialog closes.
                if (mergeSongsActivity.executionId != -111L) {
                    FFmpeg.cancel(mergeSongsActivity.executionId)
                }
                mergeSongsActivity.findViewById<Button>(ViewIds.save).visibility = View.VISIBLE
                dismiss()
            }
        })
    }
}
