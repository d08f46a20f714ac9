// Stand-in for Play Core's in-app update API (Play Core 1.x, not served; the store is a service
// that can't be had here). It answers "no update" unless a test's own call offers one through
// AppUpdateManagerFactory.availableVersionCode; a started update flow opens the store's listing.
package com.google.android.play.core.appupdate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.Task

object AppUpdateManagerFactory {
    /** Version code of the update the store offers; 0: none. */
    @JvmStatic
    var availableVersionCode = 0

    @JvmStatic
    fun create(context: Context) = AppUpdateManager(context.applicationContext)
}

class AppUpdateInfo internal constructor(private val packageName: String, private val availableVersionCode: Int) {
    fun updateAvailability() =
        if (availableVersionCode > 0) UpdateAvailability.UPDATE_AVAILABLE else UpdateAvailability.UPDATE_NOT_AVAILABLE

    /**
     * Both update types count as allowed whenever an update is offered, whereas Play decides for
     * each update which types it allows.
     */
    fun isUpdateTypeAllowed(type: Int) =
        updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && (type == AppUpdateType.IMMEDIATE || type == AppUpdateType.FLEXIBLE)

    fun packageName() = packageName
}

class AppUpdateManager internal constructor(private val context: Context) {
    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Task(AppUpdateInfo(context.packageName, AppUpdateManagerFactory.availableVersionCode))

    fun startUpdateFlowForResult(info: AppUpdateInfo, type: Int, activity: Activity, requestCode: Int): Boolean {
        if (!info.isUpdateTypeAllowed(type)) return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + info.packageName()))
        activity.startActivityForResult(intent, requestCode)
        return true
    }
}
