/*
 * Reacts to a successful Play update lookup. When the returned info reports an update as
 * available, it launches UpdateButtonCoroutine, built with this listener, on the main thread in
 * the settings screen's lifecycle scope.
 */
package com.peldevia.music.ui.activitys

import androidx.lifecycle.lifecycleScope
import app.listeners.UpdateButtonCoroutine
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppUpdateListener(val activity:SettingActivity):OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(result: AppUpdateInfo?) {
        // The cast throws if the task hands back a null result.
        val appUpdateInfo = result as AppUpdateInfo

        //check if there's an update available
        if (appUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE){
            activity.lifecycleScope.launch(Dispatchers.Main, block =
                UpdateButtonCoroutine(this@AppUpdateListener)

            )
        }
    }
}
