/*
 * Click handler shared by the song-name dialog's buttons. Flag 0 saves the typed name and opens
 * MergeSongDialog, flag 1 cancels and shows the activity's save button again, and any other flag
 * throws.
 */
package app.music.service.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import media.audio.ringtone.music.editor.R.id as ViewIds

import com.peldevia.music.ui.activitys.MergeSongsActivity

import media.audio.ringtone.music.editor.R

class SongInfoButtonListener(private val flag: Int, private val dialog: SongInfoDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (flag) {
            0 -> {
                var songName = dialog.findViewById<EditText>(
                    ViewIds.edit_song_name
                ).text

                (dialog.mContext as MergeSongsActivity).outputName = songName.toString()

                var checkEditFields = songName.toString() == ""

                if (!checkEditFields) checkEditFields = songName.isEmpty()

                // The merge dialog opens only for a non-empty name. An empty name is still stored
                // on the activity, and the name dialog stays open.
                if (!checkEditFields) {
                    dialog.dismiss()
                    var sd = MergeSongDialog(dialog.mContext as MergeSongsActivity)
                    sd.setCancelable(false)
                    sd.window!!.attributes.windowAnimations = R.style.bottomCenterDialogTheme
                    sd.show()
                    // The layout is set after show, so the merge dialog's window spans the screen
                    // width with a height that fits its content.
                    sd.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            1 -> {
                dialog.dismiss()
                (dialog.mContext as MergeSongsActivity).findViewById<Button>(ViewIds.save)
                    .visibility = View.VISIBLE
            }
            else -> throw NullPointerException()
        }
    }
}
