/*
 * Click handler that sends every tap to MainActivity.openPlayStore for the held activity.
 */
package app.listeners

import android.view.View
import com.peldevia.music.ui.activitys.MainActivity

internal class AdInstallClickListener(
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) = MainActivity.openPlayStore(activity)
}
