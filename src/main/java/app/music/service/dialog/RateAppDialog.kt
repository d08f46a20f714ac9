/*
 * Built on the given activity, which serves as the preference context, the launcher of the store
 * intent and the target of finish. Both click handlers are set in onCreate, so they exist only
 * once the dialog is first shown.
 */
package app.music.service.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import app.prefs.PreferenceHelper
import com.peldevia.music.ui.activitys.MainActivity
import media.audio.ringtone.music.editor.R
import media.audio.ringtone.music.editor.R.id as ViewIds

/**
 * Asks for a five-star rating. Rating stores RATE_FIVE_STAR, so the main screen stops asking, and
 * opens the app's store listing; the other choice leaves the app from the main screen and only
 * closes the dialog elsewhere.
 */
class RateAppDialog(private val activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rate_app)

        findViewById<Button>(ViewIds.btn_rate_now).setOnClickListener {
            // Written before dismissing and launching, so the flag is kept whatever the launch
            // does.
            PreferenceHelper.putPreference(activity, "RATE_FIVE_STAR", 1)
            dismiss()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=${activity.packageName}")
            // setPackage limits the view intent to the store app, so the link is not offered to
            // browsers.
            intent.setPackage("com.android.vending")
            activity.startActivity(intent)
        }

        findViewById<Button>(ViewIds.btn_rate_later).setOnClickListener {
            dismiss()
            // The type check keeps the dialog from closing any other activity it is shown over.
            if (activity is MainActivity) activity.finish()
        }
    }
}
