/*
 * Runs the merge flow end to end: the select screen lists library songs, the user ticks two or
 * three, OK opens the merge screen with them, and save names the result and runs ffmpeg inside
 * MergeSongDialog. Songs are WAV files in a temporary folder registered through Host, and setUp
 * creates a MusicService so preview taps have a player. The helpers are used in the order
 * selectScreen, row, choose, save; each returns the screen or dialog the next one acts on.
 * Background work is awaited with waitFor, and the merged file's length is read back with ffprobe.
 */
package com.peldevia.music.ui.activitys

import android.app.Application
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SelectSongsAdapter
import app.listeners.MergeProgressListener
import app.music.service.dialog.MergeSongDialog
import app.music.service.dialog.SongInfoDialog
import com.arthenica.mobileffmpeg.Statistics
import com.peldevia.music.MusicService
import media.audio.ringtone.music.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.Host
import testutil.Host.layout
import testutil.Host.waitFor
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Two or three songs chosen, ordered and merged by ffmpeg into a new library row. */
@RunWith(RobolectricTestRunner::class)
class MergeSongsTest {

    /**
     * A fresh folder for each test's WAV files, deleted by JUnit afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Host.installMediaLibrary()
        // Created so MusicService.instance exists when the preview tap's playback is checked.
        Robolectric.buildService(MusicService::class.java).create()
    }

    @Test
    fun mergesTwoChosenSongsIntoTheLibraryAndOpensMyAudio() {
        // Quotes in the songs' file names and in the new name are plain characters.
        val select = selectScreen(listOf("Alpha" to 1.0, "Beta's" to 2.0))
        // The preview icon plays the row's song through the service.
        row(select, "Alpha").findViewById<View>(R.id.image_song_atp).performClick()
        assertTrue(MusicService.instance!!.player.playWhenReady)
        val merge = choose(select, "Alpha", "Beta's")
        // The merge screen keeps the order in which the songs were ticked.
        assertEquals(listOf("Alpha", "Beta's"), merge.mergeSongsAdapter.songs.map { it.title })

        val dialog = save(merge, "it's joined")
        val started = waitFor { shadowOf(merge).nextStartedActivity }
        assertEquals(SongByUserActivity::class.java.name, started.component!!.className)
        // When ffmpeg finishes, My Audio is started with mergeAudio set to 1, and the dialog has
        // closed.
        assertEquals(1, started.getIntExtra("mergeAudio", 0))
        assertFalse(dialog.isShowing)
        // The new row is found by its title, stored under Music/AudioEditor/audioFiles and no
        // longer pending; its file lasts about 3 s, the 1 s and 2 s inputs joined, within 0.25 s.
        app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf("_data", "relative_path", "is_pending"), "title = ?", arrayOf("it's joined"), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Music/AudioEditor/audioFiles", it.getString(1).trimEnd('/'))
            assertEquals(0, it.getInt(2))
            assertEquals(3.0, duration(File(it.getString(0))), 0.25)
        }
        val myAudio = Robolectric.buildActivity(SongByUserActivity::class.java, started).setup().get()
        val list = waitFor { myAudio.findViewById<RecyclerView>(R.id.rv_user_songs).takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        layout(list)
        // My Audio shows the merged song's length as 0:03.
        assertEquals("0:03", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_song_time).text.toString())
    }

    @Test
    fun selectionTakesTwoToThreeSongs() {
        // Four songs are offered so the three-song limit can be reached.
        val select = selectScreen(listOf("A" to 0.2, "B" to 0.2, "C" to 0.2, "D" to 0.2))
        row(select, "A").performClick()
        select.findViewById<Button>(R.id.click_ok).performClick()
        // One song is too few: OK shows min_song and starts nothing.
        assertEquals(app.getString(R.string.min_song), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(select).nextStartedActivity)
        for (title in listOf("B", "C", "D")) row(select, title).performClick()
        // B and C bring the count to three; D is refused with max_song, and the count stays at 3.
        assertEquals(app.getString(R.string.max_song), ShadowToast.getTextOfLatestToast())
        assertEquals("3", select.findViewById<TextView>(R.id.tv_songNumber).text.toString())
        row(select, "A").performClick()
        // Unticking A drops the count to 2.
        assertEquals("2", select.findViewById<TextView>(R.id.tv_songNumber).text.toString())
    }

    @Test
    fun okBeforeTheListArrivesDoesNothing() {
        val held = CopyOnWriteArrayList<Runnable>()
        // Disk IO runs inline but main-thread posts are held, so the list loads without its result
        // reaching the screen.
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = runnable.run()
            override fun postToMainThread(runnable: Runnable) { held += runnable }
            override fun isMainThread() = Looper.myLooper() == Looper.getMainLooper()
        })
        val select = try {
            Robolectric.buildActivity(SelectSongsToMergeActivity::class.java).setup().get().also {
                Host.tap(it.findViewById(R.id.click_ok))
            }
        } finally {
            // Restored in finally so that later tests get the default executor.
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
        assertNull(shadowOf(select).nextStartedActivity)
        // OK pressed before the list arrives neither opens the merge screen nor shows a toast.
        assertNull(ShadowToast.getLatestToast())
        // Running the held posts delivers the list, and the adapter appears.
        waitFor { held.takeIf { it.isNotEmpty() } }.forEach { it.run() }
        assertNotNull(select.findViewById<RecyclerView>(R.id.rv_select_songs).adapter)
    }

    @Test
    fun removingKeepsAtLeastTwoSongs() {
        val merge = choose(selectScreen(listOf("A" to 0.2, "B" to 0.2, "C" to 0.2)), "A", "B", "C")
        val list = merge.findViewById<RecyclerView>(R.id.rv_merge_songs)
        // The first row is removed twice from three songs: the first removal leaves B and C, and
        // the second is refused.
        repeat(2) {
            layout(list)
            list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.clear_song).performClick()
        }
        assertEquals(listOf("B", "C"), merge.mergeSongsAdapter.songs.map { it.title })
        // The refusal shows this toast, and the list keeps two songs.
        assertEquals("min 2 songs to merge !", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anEmptyNameIsRefused() {
        val merge = choose(selectScreen(listOf("A" to 0.2, "B" to 0.2)), "A", "B")
        merge.findViewById<Button>(R.id.save).performClick()
        val info = ShadowDialog.getLatestDialog() as SongInfoDialog
        info.findViewById<View>(R.id.done).performClick()
        // Done with an empty name keeps the info dialog open, and no merge dialog follows.
        assertTrue(info.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() is SongInfoDialog)
    }

    @Test
    fun aFailingCommandShowsTheErrorAndCancelShowsSaveAgain() {
        // Text written in place of audio makes the ffmpeg command fail.
        val bad = File(folder.root, "bad.wav").apply { writeText("not audio") }
        Host.addAudio(bad, "Broken")
        val merge = choose(selectScreen(listOf("Good" to 0.5)), "Broken", "Good")
        val dialog = save(merge, "broken")
        val status = dialog.findViewById<TextView>(R.id.tv_progress_value)
        // The dialog reports the failure as Error !, and nothing is started.
        waitFor { status.text.toString().takeIf { it == "Error !" } }
        assertNull(shadowOf(merge).nextStartedActivity)

        // Two 30 s songs give the command time to run while cancel is pressed.
        val second = choose(selectScreen(listOf("Long" to 30.0, "Longer" to 30.0)), "Long", "Longer")
        val running = save(second, "stopped")
        running.findViewById<Button>(R.id.cancel_save).performClick()
        assertFalse(running.isShowing)
        // Cancel closes the dialog and shows the save button again.
        assertEquals(View.VISIBLE, second.findViewById<Button>(R.id.save).visibility)
        val stopped = running.findViewById<TextView>(R.id.tv_progress_value)
        // The stopped command also reports Error !, and My Audio is not opened.
        waitFor { stopped.text.toString().takeIf { it == "Error !" } }
        assertNull(shadowOf(second).nextStartedActivity)
    }

    @Test
    fun progressIsCappedAtOneHundred() {
        val merge = choose(selectScreen(listOf("A" to 0.2, "B" to 0.2)), "A", "B")
        // A total of 1000 makes progress time divided by 1000: 250 gives 25%, and 1500 would give
        // 150% but is capped at 100.
        merge.totalDuration = 1000
        val bar = ProgressBar(merge, null, android.R.attr.progressBarStyleHorizontal)
        val text = TextView(merge)
        val listener = MergeProgressListener(merge, bar, text)
        listener.apply(Statistics(250))
        // The listener posts its updates to the main thread, so the looper runs before the text is
        // read.
        idle()
        assertEquals("25%", text.text.toString())
        listener.apply(Statistics(1500))
        idle()
        assertEquals(100, bar.progress)
        assertEquals("100%", text.text.toString())
    }

    /** Adds WAV files (title to seconds) to the library and opens the select screen on them. */
    private fun selectScreen(songs: List<Pair<String, Double>>): SelectSongsToMergeActivity {
        for ((title, seconds) in songs) {
            val file = Host.makeWav(File(folder.root, "$title.wav"), seconds)
            Host.addAudio(file, title)
        }
        val select = Robolectric.buildActivity(SelectSongsToMergeActivity::class.java).setup().get()
        val list = select.findViewById<RecyclerView>(R.id.rv_select_songs)
        // Waits until the list shows at least one row, because the songs are loaded in the
        // background.
        waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        return select
    }

    private fun row(select: SelectSongsToMergeActivity, title: String): View {
        val list = select.findViewById<RecyclerView>(R.id.rv_select_songs)
        // The list has a fixed size, so row changes are applied on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        layout(list)
        // The position is looked up by title in the adapter's songs and needs layout before the
        // holder exists; a missing title gives -1, and the !! fails.
        val position = (list.adapter as SelectSongsAdapter).songs.indexOfFirst { it.title == title }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Ticks the rows, taps OK and opens the merge screen that it starts. */
    private fun choose(select: SelectSongsToMergeActivity, vararg titles: String): MergeSongsActivity {
        // Each title is tapped once, so repeating a title would untick it.
        titles.forEach { row(select, it).performClick() }
        select.findViewById<Button>(R.id.click_ok).performClick()
        val intent = shadowOf(select).nextStartedActivity
        assertEquals(MergeSongsActivity::class.java.name, intent.component!!.className)
        // Opens the merge screen with the exact intent the select screen built.
        return Robolectric.buildActivity(MergeSongsActivity::class.java, intent).setup().get()
    }

    /** Taps save, types the name and confirms; returns the merge dialog that runs. */
    private fun save(merge: MergeSongsActivity, name: String): MergeSongDialog {
        merge.findViewById<Button>(R.id.save).performClick()
        val info = ShadowDialog.getLatestDialog() as SongInfoDialog
        info.findViewById<EditText>(R.id.edit_song_name).setText(name)
        info.findViewById<View>(R.id.done).performClick()
        // The latest dialog after done is the merge dialog already running the command.
        return ShadowDialog.getLatestDialog() as MergeSongDialog
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs ffprobe, which must be on the PATH, and parses its only output, the container duration
     * in seconds.
     */
    private fun duration(file: File): Double {
        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
            "-of", "csv=p=0", file.path).start()
        return probe.inputStream.bufferedReader().readText().trim().toDouble()
    }
}
