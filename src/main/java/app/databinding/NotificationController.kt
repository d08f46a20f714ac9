/*
 * Builds the media-style notification for MusicService and posts it through startForeground, so
 * each call rebuilds the whole notification from the service's current song and the given playback
 * status. A status of "PLAYING" or "PAUSE" picks the middle button's icon and service intent. The
 * previous and next intents, the tap-to-open activity intent and the channel are recreated on
 * every call. Album art comes from the song's embedded picture and falls back to the launcher
 * icon. The media session is created on the first call and kept in a field for later updates.
 */
package app.databinding

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle

import com.peldevia.music.MusicService
import com.peldevia.music.ui.activitys.MusicPlayerActivity

import media.audio.ringtone.music.editor.R

class NotificationController(service: MusicService) {

    lateinit var mediaSession: MediaSessionCompat
    /**
     * Holds the icon from the last recognised status; any other status string leaves this and
     * playPauseIntent as they were.
     */
    private var playPauseIcon = 0
    lateinit var actionPrevious: PendingIntent
    private var playPauseIntent: PendingIntent? = null
    lateinit var actionNext: PendingIntent
    var service = service

    fun updateNotification(status: String) {

        when (status) {

            "PLAYING" -> {
                playPauseIcon = R.drawable.ic_pause_36
                val playIntent = Intent(service, MusicService::class.java).apply {
                    action = "action_play"
                }
                // Request codes 1 to 4 differ across the four service intents, so each button gets
                // its own PendingIntent.
                playPauseIntent = PendingIntent.getService(service, 1, playIntent, 0)
            }

            "PAUSE" -> {
                playPauseIcon = R.drawable.ic_play_36
                val pauseIntent = Intent(service, MusicService::class.java).apply {
                    action = "action_pause"
                }
                playPauseIntent = PendingIntent.getService(service, 2, pauseIntent, 0)
            }
        }

        actionPrevious = (Intent(service, MusicService::class.java).apply {
            action = "action_previous"
        }).let { PendingIntent.getService(service, 3, it, 0) }

        actionNext = (Intent(service, MusicService::class.java).apply {
            action = "action_next"
        }).let { PendingIntent.getService(service, 4, it, 0) }

        val showIntent =
            Intent(service, MusicPlayerActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
        val showPendingIntent =
            PendingIntent.getActivity(service, 0, showIntent, 0)

        // Channels exist only from API 26. Creating the "Music" channel again on later calls only
        // updates it, and its id must match the one passed to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "music"
            val descriptionText = "play music"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel("Music", name, importance).apply {
                description = descriptionText
            }
            val notificationManager: NotificationManager? =
                service.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }

        var albumArt: Bitmap? = null
        val mmr = MediaMetadataRetriever()
        try {
            // Any exception while reading the song is swallowed and leaves albumArt null, so the
            // launcher icon below is used. The retriever is released either way.
            mmr.setDataSource(service, service.currentSong.value?.uri)
            val rawArt: ByteArray? = mmr.embeddedPicture
            if (null != rawArt)
                albumArt = BitmapFactory.decodeByteArray(rawArt, 0, rawArt.size)
        } catch (e: Exception) {
        } finally {
            mmr.release()
        }

        if (albumArt == null)
            albumArt = BitmapFactory.decodeResource(service.resources, R.mipmap.ic_launcher)

        // One session for the service's life: each update reuses it.
        if (!::mediaSession.isInitialized)
            mediaSession = MediaSessionCompat(service, NotificationController::class.java.simpleName)
        var builder = NotificationCompat.Builder(service, "Music").apply {
            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            setContentIntent(showPendingIntent)
            setSmallIcon(R.mipmap.ic_launcher)
            setContentTitle("${service.currentSong.value?.title}")
            setContentText("${service.currentSong.value?.artistName}")
            addAction(R.drawable.ic_previous_36, "Previous", actionPrevious)
            // Actions are indexed 0, 1 and 2 in the order they are added, which is what the
            // compact view below refers to.
            addAction(playPauseIcon, "Pause", playPauseIntent)
            addAction(R.drawable.ic_next_36, "Next", actionNext)
            setPriority(NotificationCompat.PRIORITY_LOW)
            setWhen(System.currentTimeMillis())
            setStyle(
                MediaStyle().setShowActionsInCompactView(0, 1, 2).setMediaSession(mediaSession.sessionToken)
            )
            setLargeIcon(albumArt)
            setColor(ContextCompat.getColor(service, R.color.colorAccent))
        }
        val notification: Notification = builder.build()
        // Posting with the same id on each call replaces the earlier notification rather than
        // adding another.
        service.startForeground(668, notification)
    }
}
