/*
 * Hosts one ExoPlayer for the app's play list and mirrors its state into LiveData for the screens:
 * the listener posts whether it is playing, whether it has ended, and (through updateCurrentSong)
 * the song at the current window index. Screens reach the service through LocalBinder or the
 * companion instance, which is set in onCreate and cleared in onDestroy. The play list is songs
 * plus currentSource, kept index for index. loadAndPlay sets currentSource to null, which stops
 * song posting and notification updates. Notification buttons arrive as start commands, and the
 * first of them clears pendingStart.
 */
package com.peldevia.music

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.CountDownTimer
import android.os.IBinder

import androidx.lifecycle.MutableLiveData

import app.databinding.NotificationController
import app.model.Song

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

/**
 * Playback service: bound by MainActivity (LocalBinder), started once the player screen has a
 * current song, and by the notification's buttons (action_play, action_pause, action_next,
 * action_previous).
 */
class MusicService : Service() {

    companion object {
        /** The running service, or null when it is not alive. */
        @set:JvmName("assignInstance")
        var instance: MusicService? = null

        fun setInstance(service: MusicService?) {
            instance = service
        }
    }

    /** Playback status listener; the sleep timer reports its remaining time through it. */
    interface PlaybackListener {
        fun onEvent(timeRemaining: String, minutes: Int)
    }

    class LocalBinder(val service: MusicService) : Binder()

    /**
     * The renamed getter avoids a JVM signature clash with the explicit getPlayer; songList and
     * getSongs below follow the same pattern.
     */
    @get:JvmName("playerInstance")
    lateinit var player: SimpleExoPlayer

    fun getPlayer(): SimpleExoPlayer = player

    /** The play list; currentSource holds one media source per song, in the same order. */
    @get:JvmName("songList")
    var songs: MutableList<Song> = arrayListOf()

    fun getSongs(): MutableList<Song> = songs

    fun hasSongs(): Boolean = songs.isNotEmpty()

    /** The songs chosen for merging. */
    var queue: MutableList<Song>? = null

    /** Source of the play list, or null while a single file is previewed (loadAndPlay). */
    var currentSource: ConcatenatingMediaSource? = null

    /** The song of the player's current window. */
    val currentSong = MutableLiveData<Song>()

    /** Whether the player is playing. */
    val isPlaying = MutableLiveData(false)

    /** Whether the player has reached the end. */
    val isEnded = MutableLiveData<Boolean>()

    var seekPosition: Long = 0L

    /** 1 until the service has been started (startService); the player screen then starts it. */
    var pendingStart = 1

    var currentTitle: String? = null

    /** Seconds part of the sleep timer's remaining time, as shown. */
    var remainingSeconds: String = "00"

    var statusListener: PlaybackListener? = null

    var sleepTimer: CountDownTimer? = null

    private lateinit var notificationController: NotificationController

    override fun onCreate() {
        super.onCreate()
        instance = this
        notificationController = NotificationController(this)
        player = SimpleExoPlayer.Builder(this).build()
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                this@MusicService.isPlaying.value = isPlaying
                // The notification changes only after a start command and while a play list source
                // is set, so a preview or a service that is only bound leaves it alone.
                if (pendingStart == 0 && currentSource != null) {
                    notificationController.updateNotification(if (isPlaying) "PLAYING" else "PAUSE")
                }
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                updateCurrentSong()
            }

            // A row removed or moved around the current one: its song is posted again, so that
            // the screens find its new row.
            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                updateCurrentSong(repost = true)
            }

            override fun onPlaybackStateChanged(state: Int) {
                isEnded.value = state == Player.STATE_ENDED
            }
        })
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder(this)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        pendingStart = 0
        // The notification's play/pause button sends the state it shows: action_play while
        // playing (pause icon), action_pause while paused (play icon).
        when (intent?.action) {
            "action_play" -> player.playWhenReady = false
            "action_pause" -> player.playWhenReady = true
            "action_next" -> if (player.hasNext()) player.next()
            "action_previous" -> if (player.hasPrevious()) player.previous()
        }
        notificationController.updateNotification(if (player.playWhenReady) "PLAYING" else "PAUSE")
        // Not sticky: a service killed by the system is not recreated with a null intent.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        sleepTimer?.cancel()
        player.release()
        // Cleared only if it still points here, so a newer service that has already registered
        // itself is kept.
        if (instance == this) instance = null
        super.onDestroy()
    }

    /**
     * Each call builds a new progressive source for one file, with a default data source factory
     * that reads the uri through this context.
     */
    fun createMediaSource(uri: Uri): MediaSource =
        ProgressiveMediaSource.Factory(DefaultDataSourceFactory(this))
            .createMediaSource(MediaItem.fromUri(uri))

    /** Previews one file; the play list stays as it is. */
    fun loadAndPlay(uri: Uri) {
        currentSource = null
        // Preparing with the single source replaces whatever the player held, so the play list
        // source stops playing.
        player.prepare(createMediaSource(uri))
        player.playWhenReady = true
    }

    /** Plays the play list from the song at index. */
    fun seekTo(index: Int, position: Long) {
        player.seekTo(index, position)
        player.playWhenReady = true
        // Called directly because seeking within the current item raises no media item transition.
        updateCurrentSong()
    }

    private fun updateCurrentSong(repost: Boolean = false) {
        if (currentSource == null) return
        // getOrNull skips a window index past the end of songs, for example while the two lists
        // differ in size; window 2 of three songs posts songs[2].
        val song = songs.getOrNull(player.currentWindowIndex) ?: return
        // Posting only on a change avoids waking observers on every transition; repost forces the
        // post.
        if (repost || currentSong.value != song) currentSong.value = song
    }
}
