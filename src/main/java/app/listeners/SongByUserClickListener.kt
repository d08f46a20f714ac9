/*
 * Forwards any click on its view to SongByUserActivity.openPlayStore with the held activity.
 */
package app.listeners

import android.view.View
import com.peldevia.music.ui.activitys.SongByUserActivity

class SongByUserClickListener(val activity: SongByUserActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        SongByUserActivity.openPlayStore(activity)
    }
}
