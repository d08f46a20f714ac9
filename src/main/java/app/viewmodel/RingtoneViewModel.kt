/*
 * Holds the mixed ringtone list, the three RingtoneManager types to load in display order, and a
 * SystemRingtoneModel built lazily from the application.
 */
package app.viewmodel

import android.app.Application
import android.media.RingtoneManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.audio.library.SystemRingtoneModel

class RingtoneViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Any, because Int type headers are mixed with Ringtone items.
     */
    val ringtoneList = MutableLiveData<List<Any>>()
    val ringtoneTypes = listOf(
        RingtoneManager.TYPE_RINGTONE,
        RingtoneManager.TYPE_NOTIFICATION,
        RingtoneManager.TYPE_ALARM
    )

    val systemRingtoneModel by lazy {
        SystemRingtoneModel(application)
    }
}
