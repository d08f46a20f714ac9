/*
 * Implements a suspend function type that takes a CoroutineScope, so an instance can be passed
 * directly as a coroutine block. When run, it reveals the update button on the owner's activity
 * and sets it to open this app's Play Store listing. It touches views, so it must run on the main
 * thread.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import media.audio.ringtone.music.editor.R.id as ViewIds
import com.peldevia.music.ui.activitys.AppUpdateListener
import kotlinx.coroutines.CoroutineScope

class UpdateButtonCoroutine(val owner: AppUpdateListener): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        owner.activity.findViewById<Button>(ViewIds.update_now).visibility = View.VISIBLE
        owner.activity.findViewById<Button>(ViewIds.update_now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(Intent.ACTION_VIEW)

                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=media.audio.ringtone.music.editor")

                // Restricting the intent to the Play Store app means startActivity throws
                // ActivityNotFoundException when that app is not installed.
                intent.setPackage("com.android.vending")

                owner.activity.startActivity(intent)
            }

        })
    }
}
