/*
 * A click hides the lyrics bottom sheet through its behavior and also sets lyric_container to
 * GONE, so it takes no layout space.
 */
package app.listeners

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.peldevia.music.ui.activitys.MusicPlayerActivity
import com.peldevia.music.utils.CustomBottomSheetBehavior
import media.audio.ringtone.music.editor.R

class LyricsCloseListener(
    private val activity : MusicPlayerActivity,
    private  val behavior: CustomBottomSheetBehavior
) : View.OnClickListener {
    override fun onClick(view: View) {
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
        val b : LinearLayout = activity.findViewById(R.id.lyric_container)
        // LyricsLoadListener makes this container VISIBLE again before expanding the sheet.
        b.setVisibility(View.GONE)
    }

}
