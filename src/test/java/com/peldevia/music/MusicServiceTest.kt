/*
 * Drives a Robolectric-built MusicService through a song list tap, its notification buttons, a
 * preview by URI and the sleep timer dialog, using three generated 20-second WAV files. The player
 * works on its own thread while the test owns the main looper. idleUntil and settle therefore
 * interleave real sleeps with looper runs and fake-clock advances before any state is read. press
 * feeds a notification action's saved intent straight into onStartCommand, and tearDown destroys
 * each test's service.
 */
package com.peldevia.music

import android.app.Notification
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import app.adapters.SongListAdapter
import app.model.Song
import app.music.service.dialog.SleepTimerDialog
import com.google.android.exoplayer2.Player
import com.peldevia.music.ui.MainPlayControlBox
import hearsilent.discreteslider.DiscreteSlider
import media.audio.ringtone.music.editor.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowSystemClock
import testutil.Host
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicServiceTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var controller: ServiceController<MusicService>
    private lateinit var service: MusicService
    private lateinit var songs: List<Song>

    @Before
    fun setUp() {
        controller = Robolectric.buildService(MusicService::class.java).create()
        service = controller.get()
        // Three songs with ids 0 to 2, each backed by a real WAV file so the player has audio to
        // decode.
        songs = (0..2).map { i ->
            val uri = Uri.fromFile(Host.makeWav(folder.newFile("song$i.wav"), 20.0))
            Song(i, uri, "Song $i", i, 0, 20000, "Music", uri.path!!, 0, 0, "", 0, "Artist $i", "", "")
        }
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    /** Gives the player the list and plays it from its start, as a tap on the player screen's first row does. */
    private fun playList() {
        // The adapter inflates rows, so it gets a context carrying the app theme rather than the
        // bare application.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val adapter = SongListAdapter(context, songs.toMutableList(), MainPlayControlBox(context))
        // Creates and binds row 0 without any RecyclerView and clicks it; the assertion below
        // confirms that the service took the first song.
        adapter.onCreateViewHolder(FrameLayout(context), 0).also { adapter.onBindViewHolder(it, 0) }.itemView.performClick()
        assertEquals(songs[0], service.currentSong.value)
    }

    /**
     * Runs the main looper a task at a time, letting time pass while it has none, until condition
     * holds: the player's thread runs far ahead of real time here, and no later state of it is
     * taken before the condition is checked.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        // Ten wall-clock seconds bound the loop, so a condition that never holds fails the
        // assertion below instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            if (looper.isIdle) {
                // With nothing queued, fake time moves 10 ms so delayed tasks come due, and the
                // short real sleep lets the player's thread post more.
                ShadowSystemClock.advanceBy(Duration.ofMillis(10))
                Thread.sleep(5)
            } else {
                looper.runOneTask()
            }
        }
        assertTrue(condition())
    }

    private fun notification(): Notification = shadowOf(service).lastForegroundNotification

    /** Gives the player's thread time to take the last command before the next one comes, as between two presses. */
    private fun settle() = repeat(10) {
        Thread.sleep(5)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Sends the notification's button as the system does when it is pressed: to onStartCommand, on the main thread. */
    private fun press(button: Int) {
        // Robolectric keeps the Intent inside each action's PendingIntent; it is passed as it is,
        // with the button index as the start id.
        service.onStartCommand(shadowOf(notification().actions[button].actionIntent).savedIntent, 0, button)
    }

    @Test
    fun notificationButtonsControlThePlayList() {
        playList()
        service.onStartCommand(Intent(RuntimeEnvironment.getApplication(), MusicService::class.java), 0, 0)
        assertEquals(0, service.pendingStart)
        assertEquals("Song 0", notification().extras.getString(Notification.EXTRA_TITLE))
        idleUntil { service.isPlaying.value == true }
        // Kept to check that pausing reposts the notification with the same media session.
        val session = notification().extras.get(Notification.EXTRA_MEDIA_SESSION)

        // Buttons are 0 previous, 1 play or pause, and 2 next, as the assertions below bear out.
        press(1)
        assertFalse(service.player.playWhenReady)
        assertFalse(service.isPlaying.value!!)
        // The middle action's intent changes after each toggle: action_pause once paused here, and
        // action_play once playing again at the end.
        assertEquals("action_pause", shadowOf(notification().actions[1].actionIntent).savedIntent.action)
        assertEquals(session, notification().extras.get(Notification.EXTRA_MEDIA_SESSION))

        // the files play faster than real time here: back to the first song while paused
        service.player.seekTo(0, 0)
        settle()
        press(2)
        assertEquals(songs[1], service.currentSong.value)
        settle()
        press(0)
        assertEquals(songs[0], service.currentSong.value)
        settle()

        press(1)
        assertTrue(service.player.playWhenReady)
        assertEquals("action_play", shadowOf(notification().actions[1].actionIntent).savedIntent.action)
    }

    @Test
    fun previewLeavesThePlayListAlone() {
        playList()
        // Per the assertions, a preview clears currentSource but keeps songs and currentSong from
        // the list.
        service.loadAndPlay(songs[2].uri)
        idleUntil { service.isEnded.value == true }
        assertNull(service.currentSource)
        assertEquals(songs, service.songs)
        assertEquals(songs[0], service.currentSong.value)
        assertEquals(Player.STATE_ENDED, service.player.playbackState)
    }

    @Test
    fun sleepTimerPausesAtZero() {
        playList()
        // The looper is idled after show() so the dialog's views are laid out before the switch
        // and slider are used.
        val dialog = SleepTimerDialog(RuntimeEnvironment.getApplication())
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<Switch>(R.id.switch_time_sleep).isChecked = true
        val slider = dialog.findViewById<DiscreteSlider>(R.id.discreteSlider)
        // a touch at a sixtieth of the track: one minute
        val x = slider.width / 60f + 8 * slider.resources.displayMetrics.density
        val now = SystemClock.uptimeMillis()
        // E.g. a 600-pixel slider at density 1 is touched at x = 10 + 8 = 18.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1f, 0))
        assertEquals("1min", dialog.findViewById<TextView>(R.id.tv_remaining_time).text.toString())

        // Idling for 30 s of fake time runs the timer's due ticks; playback must still be on at
        // the halfway point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("0:30 '", dialog.findViewById<TextView>(R.id.tv_remaining_time).text.toString())
        assertTrue(service.player.playWhenReady)
        // 31 more seconds pass the one-minute mark with a second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertFalse(service.player.playWhenReady)
        assertNull(service.sleepTimer)
    }

    @Test
    fun sleepSwitchTurnedOffWithNoServiceResetsTheTime() {
        // With no service instance the dialog must still work, and switching on then off leaves
        // the time at 0min.
        MusicService.setInstance(null)
        val dialog = SleepTimerDialog(RuntimeEnvironment.getApplication())
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        val switch = dialog.findViewById<Switch>(R.id.switch_time_sleep)
        repeat(2) { Host.tap(switch) }
        assertFalse(switch.isChecked)
        assertEquals("0min", dialog.findViewById<TextView>(R.id.tv_remaining_time).text.toString())
    }
}
