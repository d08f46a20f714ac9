/*
 * Each test starts from a freshly installed media library holding three 5-second WAVs, loaded into
 * AudioRepository, and a MusicService created before the activity. It then works
 * MusicPlayerActivity through its views and reads the results back from the service, the player,
 * MediaStore and the row title colours. orange_text marks the playing song and white the rest.
 * Lists are measured and laid out by hand at 1080×1920 so rows exist. Asynchronous loads and
 * playback are waited for by polling, with real sleeps between fake-clock advances.
 */
package com.peldevia.music.ui

import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.audio.library.AudioRepository
import cn.pedant.SweetAlert.SweetAlertDialog
import com.peldevia.music.MusicService
import com.peldevia.music.ui.activitys.MusicPlayerActivity
import com.peldevia.music.ui.dialog.SongDetailDialog
import media.audio.ringtone.music.editor.R
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import testutil.Host
import java.io.File
import java.time.Duration

/** The player screen: its list, up-next sheet, lyrics sheet and song menu, on WAV files in the media library. */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerActivityTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: MusicService
    private lateinit var controller: ActivityController<MusicPlayerActivity>
    /**
     * Valid only after controller has been set, by open() or by the test itself.
     */
    private val activity get() = controller.get()
    /**
     * Maps each title to its generated file, so a test can write tags into a song's file.
     */
    private val files = mutableMapOf<String, File>()

    @Before fun setUp() {
        Host.installMediaLibrary()
        // Titles are out of order and mixed in case; the list is expected as Alpha, bravo,
        // charlie, so its sort ignores case.
        for (title in listOf("charlie", "Alpha", "bravo")) {
            val file = Host.makeWav(tmp.newFile("$title.wav"), 5.0)
            files[title] = file
            Host.addAudio(file, title, artist = "Artist $title")
        }
        AudioRepository.getInstance().querySongs(app)
        // Built before any activity; the tests reach playback state through this reference.
        service = Robolectric.buildService(MusicService::class.java).create().get()
    }

    @After fun tearDown() { service.onDestroy() }

    /**
     * Advances fake time by ms (50 by default), running the tasks that fall due. until below does
     * up to 100 rounds of this plus a 20 ms real sleep, about 2 s of real time. It does not fail
     * by itself, so callers assert afterwards.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets the player's threads and the main looper run until [done]. */
    private fun until(done: () -> Boolean) = repeat(100) { if (!done()) { Thread.sleep(20); idle() } }

    private fun songs() = activity.findViewById<RecyclerView>(R.id.rv_songs)

    private fun open(): MusicPlayerActivity {
        controller = Robolectric.buildActivity(MusicPlayerActivity::class.java).setup()
        // The list fills asynchronously, and tests need its rows before touching them.
        until { (songs().adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Measuring and laying out by hand makes the RecyclerView create view holders for visible
        // positions; ending animations settles rows that have just moved.
        list.requestLayout()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.itemAnimator?.endAnimations()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun titleColor(list: RecyclerView, position: Int) =
        row(list, position).findViewById<TextView>(R.id.text_song_name).currentTextColor

    /** Taps a row and holds the player there: here it would play a song to its end at once. */
    private fun playRow(position: Int) {
        row(songs(), position).performClick()
        assertTrue(service.player.playWhenReady)
        service.player.pause()
        idle()
    }

    @Test fun listsSongsByTitleAndPlaysFromTappedRow() {
        open()
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.tv_empty).visibility)
        assertEquals(listOf("Alpha", "bravo", "charlie"),
            (0..2).map { row(songs(), it).findViewById<TextView>(R.id.text_song_name).text.toString() })

        row(songs(), 1).performClick()
        // The whole list becomes the source, and playback starts at the tapped row's index.
        assertEquals(3, service.currentSource!!.size)
        assertEquals(1, service.player.currentWindowIndex)
        assertEquals("bravo", service.currentSong.value!!.title)
        assertEquals("bravo", activity.findViewById<TextView>(R.id.tv_playing_song).text)
        assertEquals("Artist bravo", activity.findViewById<TextView>(R.id.tv_artistName).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mini_player_control).visibility)
        // Only the tapped row turns orange; row 0 stays white.
        assertEquals(ContextCompat.getColor(app, R.color.orange_text), titleColor(songs(), 1))
        assertEquals(ContextCompat.getColor(app, R.color.white), titleColor(songs(), 0))
        until { service.isPlaying.value == true }
        assertEquals(true, service.isPlaying.value)
        // Highlighted in both lists, the playing song keeps the genres that the library gave it.
        service.player.pause()
        openUpNext()
        val playing = service.currentSong.value!!
        assertEquals(AudioRepository.getInstance().loadSongs(app).first { it.id == playing.id }.genres, playing.genres)
    }

    @Test fun emptyLibraryShowsEmptyText() {
        Host.installMediaLibrary()
        // Installed again with no audio added and re-queried, replacing what setUp loaded.
        AudioRepository.getInstance().querySongs(app)
        controller = Robolectric.buildActivity(MusicPlayerActivity::class.java).setup()
        // Waits for the adapter alone, since an empty list never gets rows.
        until { songs().adapter != null }
        assertEquals(View.VISIBLE, activity.findViewById<TextView>(R.id.tv_empty).visibility)
    }

    @Test fun playingSongFromAnotherListIsHighlightedById() {
        // A song from another list object with the same id: found by id once the list is loaded.
        val playing = AudioRepository.getInstance().loadSongs(app).first { it.title == "charlie" }
        service.currentSong.value = playing
        open()
        // charlie sorts third, hence row 2.
        assertEquals(ContextCompat.getColor(app, R.color.orange_text), titleColor(songs(), 2))
    }

    private fun openUpNext(): RecyclerView {
        // The idle lets the up-next sheet open and bind before its list is read.
        activity.findViewById<ImageButton>(R.id.main_equeue_bottom_sheet).performClick()
        idle()
        return activity.findViewById(R.id.rv_songs_enqueue)
    }

    private fun sourceUris() = (0 until service.currentSource!!.size).map {
        service.currentSource!!.getMediaSource(it).mediaItem.playbackProperties!!.uri
    }

    @Test fun upNextReordersQueueAndSourceAndPlaysTappedRow() {
        open()
        playRow(0)
        val queue = openUpNext()
        assertEquals(3, queue.adapter!!.itemCount)
        // The queue marks the playing song, which is row 0 after playRow(0).
        assertEquals(0, activity.enqueueSongsAdapter!!.selectedPosition)

        // The drag manager reports a drop of row 0 onto row 2.
        activity.enqueueSongsAdapter!!.onMoveItem(0, 2)
        activity.enqueueSongsAdapter!!.onItemDragFinished(0, 2, true)
        // The mark moves with the dragged playing row, and the service list and its source follow,
        // so Alpha goes last.
        assertEquals(2, activity.enqueueSongsAdapter!!.selectedPosition)
        assertEquals(listOf("bravo", "charlie", "Alpha"), service.songs.map { it.title })
        assertEquals(service.songs.map { it.uri }, sourceUris())
        // The player's current index follows the moved item once its thread applies the move.
        until { service.player.currentWindowIndex == 2 }

        // Row 1 of the queue is now charlie; its play icon makes it current.
        row(queue, 1).findViewById<View>(R.id.img_play).performClick()
        assertEquals(1, service.player.currentWindowIndex)
        assertEquals("charlie", service.currentSong.value!!.title)
    }

    @Test fun reorderLeavesSourceAloneWhenSizesDiffer() {
        open()
        playRow(0)
        openUpNext()
        // The source now holds two items against three songs.
        service.currentSource!!.removeMediaSource(2)
        idle()
        val before = sourceUris()
        // The song list still reorders, but with the sizes differing the source is left as it was.
        activity.enqueueSongsAdapter!!.onMoveItem(0, 1)
        assertEquals(listOf("bravo", "Alpha", "charlie"), service.songs.map { it.title })
        assertEquals(before, sourceUris())
    }

    private fun openLyrics(): TextView {
        activity.findViewById<ImageButton>(R.id.lyrics).performClick()
        idle()
        return activity.findViewById(R.id.song_lyrics)
    }

    @Test fun lyricsSheetShowsLyricsTagElseNoLyrics() {
        // The LYRICS tag is written into bravo's file itself before the activity opens.
        val tagged = AudioFileIO.read(files.getValue("bravo"))
        tagged.tagOrCreateAndSetDefault.setField(FieldKey.LYRICS, "la la la")
        tagged.commit()
        open()
        // bravo sorts second, hence row 1.
        playRow(1)
        assertEquals("la la la", openLyrics().text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lyric_container).visibility)
        assertEquals("bravo", activity.findViewById<TextView>(R.id.lyrics_song_name).text)

        playRow(0)
        // Alpha's file has no lyrics tag, so the fallback string shows.
        assertEquals(app.getString(R.string.no_lyrics), openLyrics().text.toString())
    }

    private fun menu(position: Int, action: Int) {
        row(songs(), position).findViewById<View>(R.id.img_options).performClick()
        // The chosen item goes straight to the activity's menu handler instead of through the
        // popup's own click.
        activity.onMenuItemClick(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(action))
        idle()
    }

    private fun titleInLibrary(uri: Uri): String? =
        app.contentResolver.query(uri, arrayOf(MediaStore.Audio.Media.TITLE), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }

    @Test fun editWritesDetailsToMediaStore() {
        open()
        menu(0, R.id.action_edit)
        val dialog = ShadowDialog.getLatestDialog() as SongDetailDialog
        dialog.findViewById<EditText>(R.id.et_song_title).setText("Aleph")
        dialog.findViewById<Button>(R.id.btn_save_detail).performClick()
        // Checked in MediaStore rather than in the list, since the dialog writes through the
        // content resolver.
        assertEquals("Aleph", titleInLibrary(activity.currentSong!!.uri))
    }

    @Test fun deleteAsksThenRemovesSongFromMediaStoreAndListWhileThePlayingRowStaysHighlighted() {
        open()
        playRow(2)
        // Row 0 is Alpha, not the playing row 2, so the delete goes on to confirmation.
        menu(0, R.id.action_delete)
        val uri = activity.currentSong!!.uri
        val confirm = ShadowDialog.getLatestDialog() as SweetAlertDialog
        confirm.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        // Two seconds of fake time for the delete and the list reload.
        idle(2000)
        assertNull(titleInLibrary(uri))
        assertEquals(2, songs().adapter!!.itemCount)
        val playing = ContextCompat.getColor(app, R.color.orange_text)
        // With Alpha gone, charlie moves from row 2 to row 1, where the highlight must follow.
        until { titleColor(songs(), 1) == playing }
        assertEquals(listOf(ContextCompat.getColor(app, R.color.white), playing), (0..1).map { titleColor(songs(), it) })
        assertEquals("charlie", service.currentSong.value!!.title)
    }

    @Test fun playingSongCannotBeDeleted() {
        open()
        playRow(1)
        // Row 1 is bravo, the playing song; the menu refuses with a toast and leaves the library
        // and the list unchanged.
        menu(1, R.id.action_delete)
        assertEquals("You can not delete current playing song", ShadowToast.getTextOfLatestToast())
        assertEquals("bravo", titleInLibrary(service.currentSong.value!!.uri))
        assertEquals(3, songs().adapter!!.itemCount)
    }
}
