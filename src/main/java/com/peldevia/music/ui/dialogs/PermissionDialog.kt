/*
 * Both buttons dismiss the dialog first. One then asks the system again for READ_EXTERNAL_STORAGE
 * on behalf of the given activity, and the other finishes that activity. The dialog keeps no
 * result of its own; whatever follows happens in the activity.
 */
package com.peldevia.music.ui.dialogs

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import androidx.core.app.ActivityCompat
import media.audio.ringtone.music.editor.R
import media.audio.ringtone.music.editor.R.id as ViewIds

/**
 * Shown when storage permission is refused: ask for it again, or leave the app.
 */
class PermissionDialog(private val activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)

        // The answer comes back to the activity's onRequestPermissionsResult under code 1.
        findViewById<Button>(ViewIds.btn_ask_again).setOnClickListener {
            dismiss()
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }

        findViewById<Button>(ViewIds.btn_leave).setOnClickListener {
            dismiss()
            activity.finish()
        }
    }
}
