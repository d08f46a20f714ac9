package app.audio.library

import android.content.Context
import android.media.RingtoneManager

/**
 * The context through which the system's ringtones are read.
 */
class SystemRingtoneModel(val appContext: Context)

/**
 * True for the ringtone types that have a sound list of their own: ringtone, notification, alarm.
 */
fun Int.isAudioType(): Boolean =
    this == RingtoneManager.TYPE_RINGTONE || this == RingtoneManager.TYPE_NOTIFICATION ||
            this == RingtoneManager.TYPE_ALARM
