/*
 * Plays a song passed in through the "songUri", "songName" and "songPath" extras via MusicService.
 * The user can share the song or make it the default ringtone, notification sound or alarm. Five
 * image buttons share OptionClickListener, told apart by an option code. setAsDefault checks the
 * write-settings permission. Without it, setAsDefault stores the chosen column and type in
 * columnKey and ringtoneType and opens the system settings screen with request 9. With it,
 * setIntentAsDefault writes the MediaStore flag and the RingtoneManager default directly. On
 * Android Q and later, a recoverable refusal opens a consent prompt with request 10.
 * onActivityResult completes both round trips using the stored fields, so those fields must be set
 * before either request starts.
 */
package com.peldevia.music.ui.activitys

import android.app.RecoverableSecurityException
import android.content.ContentValues
import android.content.Intent
import android.graphics.drawable.Animatable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.Observer
import com.peldevia.music.MusicService
import kotlinx.android.synthetic.main.activity_song_options.*
import media.audio.ringtone.music.editor.R

class SongOptionsActivity : AppCompatActivity() {

    /**
     * Null when the "songUri" extra is absent. Then nothing plays, and setIntentAsDefault returns
     * without writing.
     */
    var songUri: Uri? = null
    /**
     * columnKey and ringtoneType carry the pending choice across the settings or consent round
     * trip. They default to the ringtone pair.
     */
    var columnKey: String = MediaStore.Audio.AudioColumns.IS_RINGTONE
    var ringtoneType = RingtoneManager.TYPE_RINGTONE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_song_options)
        img_ringtone.setImageResource(R.drawable.urp_ringtone_active)
        (img_ringtone.drawable as? Animatable)?.start()
        // The observer is registered only if the service already exists at creation. Whenever
        // isEnded emits false, the static icon replaces the animated one.
        MusicService.instance?.apply {
            isEnded?.observe(this@SongOptionsActivity, Observer {
                if (!it) img_ringtone.setImageResource(R.drawable.urp_ringtone_normal)
            })
        }

        songUri = intent.getStringExtra("songUri")?.toUri()
        val name = intent.getStringExtra("songName")
        val path = intent.getStringExtra("songPath")
        tv_songName.text = name
        path?.let {
            tv_songPath.text = "Path: $path"
        }
        // Playback starts only when the URI extra was present and parsed.
        songUri?.let {
            MusicService.instance?.loadAndPlay(
                it
            )
        }

        // Option codes: 0 shares, 1, 2 and 3 set the ringtone, notification or alarm default, and
        // 4 closes the screen.
        img_share.setOnClickListener(OptionClickListener(0, this))

        img_ringtone_choose.setOnClickListener(OptionClickListener(1, this))
        img_notifi_choose.setOnClickListener(OptionClickListener(2, this))
        img_alarm_choose.setOnClickListener(OptionClickListener(3, this))
        img_back.setOnClickListener(OptionClickListener(4, this))

    }

    override fun onDestroy() {
        if (MusicService.instance?.currentSource == null) MusicService.instance?.player?.playWhenReady =
            false
        // Forces isEnded to true on exit, after pausing the player if it has no source.
        MusicService.instance?.isEnded?.value = true
        super.onDestroy()
    }

    /**
     * Holds the activity so clicks can read songUri and call setAsDefault. Option codes outside 0
     * to 4 do nothing.
     */
    class OptionClickListener(private val option: Int, private val target: SongOptionsActivity) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            when (option) {
                0 -> {
                    try {
                        Intent().apply {
                            action = Intent.ACTION_SEND
                            putExtra(Intent.EXTRA_STREAM, target.songUri)
                            this.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            type = "audio/*"
                        }.also {
                            target.startActivity(it)
                        }
                    } catch (e: java.lang.Exception) {
                        Toast.makeText(
                            target,
                            "Error share this file}",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                1 -> {
                    v?.startAnimation(
                        AnimationUtils.loadAnimation(
                            target,
                            R.anim.scale_anim
                        )
                    )
                    // Cases 1 to 3 differ only in the mode passed on, which setAsDefault maps to a
                    // column and type.
                    setAsDefault(
                        target,
                        1
                    )
                }
                2 -> {
                    v?.startAnimation(
                        AnimationUtils.loadAnimation(
                            target,
                            R.anim.scale_anim
                        )
                    )
                    setAsDefault(
                        target,
                        2
                    )
                }
                3 -> {
                    v?.startAnimation(
                        AnimationUtils.loadAnimation(
                            target,
                            R.anim.scale_anim
                        )
                    )
                    setAsDefault(
                        target,
                        3
                    )
                }
                4 -> {
                    target.finish()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun setAsDefault(context: SongOptionsActivity, mode: Int) {
            if (!Settings.System.canWrite(context)) {
                // remember the chosen type so onActivityResult applies it once the permission is granted
                when (mode) {
                    1 -> {
                        context.columnKey = MediaStore.Audio.AudioColumns.IS_RINGTONE
                        context.ringtoneType = RingtoneManager.TYPE_RINGTONE
                    }
                    2 -> {
                        context.columnKey = MediaStore.Audio.AudioColumns.IS_NOTIFICATION
                        context.ringtoneType = RingtoneManager.TYPE_NOTIFICATION
                    }
                    3 -> {
                        context.columnKey = MediaStore.Audio.AudioColumns.IS_ALARM
                        context.ringtoneType = RingtoneManager.TYPE_ALARM
                    }
                }
                val intent: Intent =
                    Intent(
                        Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + context.packageName)
                    )
                // Request 9 marks the return from the settings screen, and onActivityResult checks
                // canWrite again.
                context.startActivityForResult(intent, 9)
            } else setIntentAsDefault(context, mode)
        }

        /**
         * This path also stores columnKey and ringtoneType, so a later request 10 result writes
         * the same column and type as this attempt. For example, mode 3 sets IS_ALARM to true and
         * stores TYPE_ALARM.
         */
        private fun setIntentAsDefault(
            context: SongOptionsActivity,
            mode: Int
        ) {
            val values = ContentValues()
            when (mode) {
                1 -> {
                    values.put(
                        MediaStore.Audio.AudioColumns.IS_RINGTONE,
                        true
                    )
                    context.columnKey = MediaStore.Audio.AudioColumns.IS_RINGTONE

                    context.ringtoneType = RingtoneManager.TYPE_RINGTONE
                }
                2 -> {
                    values.put(
                        MediaStore.Audio.AudioColumns.IS_NOTIFICATION,
                        true
                    )
                    context.columnKey = MediaStore.Audio.AudioColumns.IS_NOTIFICATION

                    context.ringtoneType = RingtoneManager.TYPE_NOTIFICATION
                }
                3 -> {
                    values.put(
                        MediaStore.Audio.AudioColumns.IS_ALARM,
                        true
                    )
                    context.columnKey = MediaStore.Audio.AudioColumns.IS_ALARM

                    context.ringtoneType = RingtoneManager.TYPE_ALARM
                }
            }
            try {
                // Without a URI, the method returns before any write and shows no message.
                if (context.songUri == null) return
                // First flags the song's MediaStore row for the chosen use, then makes it the
                // system default for that type. The success toast follows only if both calls
                // return.
                context.contentResolver.update(
                    context.songUri!!, values, null,
                    null
                )
                RingtoneManager.setActualDefaultRingtoneUri(
                    context,
                    context.ringtoneType, context.songUri
                )
                when (mode) {
                    1 -> Toast.makeText(
                        context,
                        R.string.default_ringtone_success_message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                    2 -> Toast.makeText(
                        context,
                        R.string.default_notification_success_message,
                        Toast.LENGTH_LONG
                    )
                        .show()
                    3 -> Toast.makeText(
                        context,
                        R.string.default_alarm_success_message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            } catch (e1: SecurityException) {
                // From Q onward, updating media the app does not own can throw a
                // RecoverableSecurityException carrying a user consent prompt. Launching that
                // prompt with request 10 lets onActivityResult retry the write. Any other
                // SecurityException is rethrown wrapped in a RuntimeException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    var recoverableSecurityException: RecoverableSecurityException? = null
                    recoverableSecurityException =
                        if (e1 is RecoverableSecurityException) e1 else null
                    if (recoverableSecurityException == null) {
                        throw RuntimeException(e1.message, e1)
                    } else {
                        val intentSender =
                            recoverableSecurityException.userAction.actionIntent.intentSender
                        context.startIntentSenderForResult(
                            intentSender, 10, null,
                            0, 0, 0, null
                        )
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // canWrite is checked again instead of trusting resultCode. If permission is still
        // missing, or there is no song, nothing is written and no message is shown.
        if (requestCode == 9) {
            if (Settings.System.canWrite(this) && songUri != null) {
                val values = ContentValues()
                // columnKey and ringtoneType were set by setAsDefault before the settings screen
                // opened. For example, a notification choice writes IS_NOTIFICATION true and
                // TYPE_NOTIFICATION.
                values.put(columnKey, true) //Set flag

                try {
                    contentResolver.update(songUri!!, values, null, null)
                    RingtoneManager.setActualDefaultRingtoneUri(
                        this,
                        ringtoneType, songUri
                    )
                    // The message is picked from ringtoneType, matching the mode mapping: ringtone
                    // for mode 1, notification for 2, alarm for 3.
                    when (ringtoneType) {
                        RingtoneManager.TYPE_RINGTONE -> Toast.makeText(
                            this,
                            R.string.default_ringtone_success_message,
                            Toast.LENGTH_LONG
                        ).show()
                        RingtoneManager.TYPE_NOTIFICATION -> Toast.makeText(
                            this,
                            R.string.default_notification_success_message,
                            Toast.LENGTH_LONG
                        ).show()
                        RingtoneManager.TYPE_ALARM -> Toast.makeText(
                            this,
                            R.string.default_alarm_success_message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                } catch (ex: SecurityException) {
                    // This is the same recovery as in setIntentAsDefault, so a refusal here also
                    // re-enters through request 10.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val recoverableSecurityException: RecoverableSecurityException?
                        recoverableSecurityException = if (ex is RecoverableSecurityException)
                            ex
                        else
                            null

                        if (recoverableSecurityException == null) {
                            throw RuntimeException(ex.message, ex)
                        } else {
                            val intentSender =
                                recoverableSecurityException.userAction.actionIntent.intentSender
                            startIntentSenderForResult(
                                intentSender,
                                10, null, 0, 0, 0, null
                            )
                        }
                    }
                }

            }
        }
        // This is the consent prompt's result. Only RESULT_OK retries the write with the stored
        // column and type. A cancelled prompt changes nothing and shows no message.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                val values = ContentValues()
                values.put(columnKey, true)
                contentResolver.update(
                    songUri!!, values, null,
                    null
                )
                RingtoneManager.setActualDefaultRingtoneUri(
                    this,
                    ringtoneType, songUri
                )
                when (ringtoneType) {
                    RingtoneManager.TYPE_RINGTONE -> Toast.makeText(
                        this,
                        R.string.default_ringtone_success_message,
                        Toast.LENGTH_LONG
                    ).show()
                    RingtoneManager.TYPE_NOTIFICATION -> Toast.makeText(
                        this,
                        R.string.default_notification_success_message,
                        Toast.LENGTH_LONG
                    ).show()
                    RingtoneManager.TYPE_ALARM -> Toast.makeText(
                        this,
                        R.string.default_alarm_success_message,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
        // Forwarded for every request code, including 9 and 10 after they are handled.
        super.onActivityResult(
            requestCode,
            resultCode, data
        )
    }
}
