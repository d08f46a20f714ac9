/*
 * A click only hides the activity's main player bottom sheet; it never expands it or changes the
 * control layout's visibility.
 */
package app.listeners

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.peldevia.music.ui.activitys.MusicPlayerActivity

class PlayerSheetCollapseListener(
    private val activity : MusicPlayerActivity
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        activity.mainBottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
