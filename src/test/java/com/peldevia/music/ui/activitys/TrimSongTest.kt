/*
 * Drives the trim screen end to end under Robolectric. A generated sine WAV is registered with the
 * media shadows and the library, and the trimmer activity is opened with its loading thread
 * joined. Markers are then dragged with synthetic touches, and the save dialog is filled and its
 * write thread joined. The tests check the written bytes, the new library row's flags and
 * duration, and the screens and messages that follow. open, save and drag are the shared steps,
 * and each is followed by idling the main looper, since the activity posts its results back there.
 */
package com.peldevia.music.ui.activitys

import android.content.Intent
import android.media.MediaFormat
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.trim.dialog.SaveFileDialog
import app.trim.dialog.SongInfoLoader
import cn.pedant.SweetAlert.SweetAlertDialog
import com.peldevia.music.MusicService
import media.audio.ringtone.music.editor.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import testutil.Host
import testutil.Host.layout
import testutil.Host.waitFor
import java.io.File

/** A song picked from the trim list is decoded, a selection is made and saved. */
@RunWith(RobolectricTestRunner::class)
class TrimSongTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the folder is resolved from the current external storage directory on every
     * use; every save checked below lands here.
     */
    private val outDir get() = File(Environment.getExternalStorageDirectory(), "AudioEditor/audioFiles")

    @Before
    fun setUp() {
        // Runs before each test, so every test sees only the songs it adds itself.
        Host.installMediaLibrary()
    }

    @Test
    fun savesTheSelectedFramesAsARingtone() {
        // 14 s at the default 8000 Hz mono 16-bit gives 112000 samples, 224000 data bytes after
        // the 44-byte header; each 2048-byte frame used below is therefore 0.128 s.
        val wav = Host.makeWav(File(Environment.getExternalStorageDirectory(), "Music/Tune.wav"), 14.0)
        // Registering before the library row exists covers only the path; addAudio then copies
        // that player info to the new row's Uri.
        Host.registerWithShadows(wav)
        Host.addAudio(wav, "Tune")
        // The service is created before the list so that the play tap below can be checked through
        // MusicService.instance.
        Robolectric.buildService(MusicService::class.java).create()
        val list = Robolectric.buildActivity(SongsToTrimActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_songs_to_trim)
        // The list fills from a background load; waitFor keeps idling the main looper until the
        // adapter reports at least one row.
        waitFor { rows.adapter?.itemCount?.takeIf { it > 0 } }
        // Without a layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(rows)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // Tapping the song's image, not the row, starts playback in the service; tapping the row
        // itself opens the trimmer.
        row.findViewById<View>(R.id.image_song).performClick()
        assertTrue(MusicService.instance!!.player.playWhenReady)
        row.performClick()
        val trimmer = open(shadowOf(list).nextStartedActivity)
        // The sample rate shown comes from the WAV header, which makeWav wrote as 8000 Hz.
        assertTrue(trimmer.infoView.text.startsWith("WAV, 8000 Hz"))

        // The selection starts at 10 s (frame 78); the end marker is dragged 10 frames on.
        val pixelsPerFrame = trimmer.waveformView.lenByZoomLevel[trimmer.waveformView.zoomLevel] / 110
        drag(trimmer.findViewById(R.id.endmarker), 10f * pixelsPerFrame)
        trimmer.findViewById<View>(R.id.play).performClick()
        // Idling lets the player start before its state is read.
        idle()
        assertTrue(trimmer.player.isPlaying)
        // Playback starts at the selection start: 78 frames × 128 ms = 9984 ms, inside the 50 ms
        // tolerance of 10 s.
        assertEquals(10_000.0, trimmer.player.currentPosition.toDouble(), 50.0)
        val out = File(outDir, "Cut.wav")
        // Registers the output path before the file exists, so that a MediaExtractor opened on it
        // finds one raw 8000 Hz mono track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.path),
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1), ByteArray(2))
        // Kind 2 is ringtone, per the list in save's KDoc.
        save(trimmer, "Cut", 2)

        // No MP3 encoder is registered in this test, so the cut is written only as WAV.
        assertFalse(File(outDir, "Cut.mp3").exists())
        // Frames 78 to 87 of the source, skipping its 44-byte header: 10 × 2048 = 20480 bytes,
        // which must equal the output's data after its own header, byte for byte.
        val pcm = wav.readBytes().copyOfRange(44 + 78 * 2048, 44 + 88 * 2048)
        assertArrayEquals(pcm, out.readBytes().copyOfRange(44, out.length().toInt()))
        app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf("is_ringtone", "is_music", "duration"), "_data = ?", arrayOf(out.path), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
            assertEquals(0, it.getInt(1))
            // 1280 ms is the 10 selected frames at 128 ms each.
            assertEquals(1280, it.getInt(2))
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Cut"))
        // The intent the trimmer started after saving is then used to build SongByUserActivity.
        val opened = shadowOf(trimmer).nextStartedActivity
        assertEquals(1, opened.getIntExtra("trimAudio", 0))
        val mine = Robolectric.buildActivity(SongByUserActivity::class.java, opened).setup().get()
        // Runs what the activity posted during setup before its list is laid out and counted.
        idle()
        // The layout pass creates the row views that getChildAt reads.
        val songs = mine.findViewById<RecyclerView>(R.id.rv_user_songs).also { layout(it) }
        assertEquals(1, songs.adapter!!.itemCount)
        assertEquals("Cut", songs.getChildAt(0).findViewById<TextView>(R.id.text_song_name).text.toString())
    }

    @Test
    fun withAnMp3EncoderTheSelectionIsSavedAsMp3() {
        val trimmer = openWav(3.0)
        // On a 3 s song both markers start at its end (see the short-song test), so dragging the
        // start far past the left edge selects the whole song.
        drag(trimmer.findViewById(R.id.startmarker), -10000f)
        val mp3 = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 8000, 1)
        mp3.setInteger(MediaFormat.KEY_BIT_RATE, 64000)
        // Registering an encoder for audio/mpeg with the codec-list shadow is what makes this save
        // take the MP3 path, unlike the first test.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("mp3-encoder").setIsEncoder(true)
            .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(mp3).setIsEncoder(true).build()).build())
        val out = File(outDir, "Wake.mp3")
        // The MP3 output is registered with the extractor under the same format the encoder
        // advertises.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.path), mp3, ByteArray(2))
        // Kind 1 is alarm.
        save(trimmer, "Wake", 1)

        assertTrue(out.length() > 0)
        // No WAV copy is written alongside the MP3.
        assertFalse(File(outDir, "Wake.wav").exists())
        app.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            arrayOf("is_alarm", "mime_type"), "_data = ?", arrayOf(out.path), null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(1, it.getInt(0))
            assertEquals("audio/mpeg", it.getString(1))
        }
    }

    @Test
    fun anUnknownExtensionIsNamedInTheMessage() {
        // Not registered with the media shadows, so the app knows only its name and its library
        // row.
        val file = File(Environment.getExternalStorageDirectory(), "Music/Tune.xyz").apply {
            parentFile!!.mkdirs()
            writeText("not audio")
        }
        // The row's Uri string goes in the uri extra, as trimIntent builds it.
        val trimmer = open(trimIntent(Host.addAudio(file, "Tune").toString()))
        val alert = ShadowDialog.getLatestDialog() as SweetAlertDialog
        // The latest dialog is the error alert that the trimmer showed while opening.
        assertEquals(app.getString(R.string.no_extension_error) + " xyz", alert.contentText)
        // A name for the cut comes from the file name, with or without an extension.
        assertEquals("Tune", SongInfoLoader(trimmer, "/sdcard/My.Music/Tune").title)
    }

    @Test
    fun onASongShorterThanTenSecondsTheMarkersStayOnItAndCutInside() {
        val trimmer = openWav(3.0)
        // Narrower than the screen at every zoom level, the song is drawn at the largest.
        assertEquals(trimmer.waveformView.lenByZoomLevel.last(), trimmer.maxPos)
        // The default start at 10 s lies past a 3 s song, so start and end both sit at maxPos, the
        // song's end in pixels.
        assertEquals(listOf(trimmer.maxPos, trimmer.maxPos), listOf(trimmer.startPos, trimmer.endPos))
        val end = trimmer.formatTime(trimmer.maxPos)
        // With both markers at the end, the info line's range shows the end time twice.
        assertTrue(trimmer.infoView.text.endsWith("\n$end - $end seconds"))
        // Dragging the start back a third of the song's width leaves about 1 s of the 3 s song
        // selected.
        drag(trimmer.findViewById(R.id.startmarker), -trimmer.maxPos / 3f)
        // Dragging the end far to the right leaves it held at maxPos.
        drag(trimmer.findViewById(R.id.endmarker), 10000f)
        assertEquals(trimmer.maxPos, trimmer.endPos)
        val wave = trimmer.waveformView
        // pixelsToSeconds converts both marker positions with the waveform's own scale, so this
        // check holds at any zoom level.
        val selected = wave.pixelsToSeconds(trimmer.endPos) - wave.pixelsToSeconds(trimmer.startPos)
        assertEquals(1.0, selected, 0.1)
        val out = File(outDir, "Tail.wav")
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.path),
            MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 8000, 1), ByteArray(2))
        save(trimmer, "Tail", 0)
        // The saved WAV holds 16000 data bytes per second (8000 Hz × 2 bytes, mono), so a
        // selection of about 1 s means about 16044 bytes in all.
        assertEquals(selected, (out.length() - 44) / 16000.0, 0.15)
    }

    @Test
    fun aNameThatCannotBeMadeUniqueSavesNothing() {
        val trimmer = openWav(3.0)
        outDir.mkdirs()
        // Creates Taken.mp3 and Taken1.mp3 through Taken99.mp3, 100 existing names in the output
        // folder.
        for (i in 0 until 100) File(outDir, "Taken" + (if (i > 0) "$i" else "") + ".mp3").createNewFile()
        save(trimmer, "Taken", 0)
        val alert = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertEquals(app.getString(R.string.no_unique_filename), alert.contentText)
        // No file is written under the plain name when no unique name is found.
        assertFalse(File(outDir, "Taken.wav").exists())
    }

    /**
     * Builds the intent that open checks, with the song's Uri string in the uri extra.
     */
    private fun trimIntent(uri: String) = Intent(app, MusicTrimerActivity::class.java).putExtra("uri", uri)

    /**
     * Always writes Music/Short.wav and adds a row titled Short; registerWithShadows runs first,
     * so addAudio copies the path's player info to the new Uri.
     */
    private fun openWav(seconds: Double): MusicTrimerActivity {
        val wav = Host.makeWav(File(Environment.getExternalStorageDirectory(), "Music/Short.wav"), seconds)
        Host.registerWithShadows(wav)
        return open(trimIntent(Host.addAudio(wav, "Short").toString()))
    }

    /** Starts the trimmer, its loading thread ending before the screen's first layout. */
    private fun open(intent: Intent): MusicTrimerActivity {
        // Fails early if the intent points at any activity other than the trimmer.
        assertEquals(MusicTrimerActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(MusicTrimerActivity::class.java, intent).create()
        // Only create has run, so the loading thread is joined before start and resume lay out the
        // screen; the join returns after 30 s even if the thread is still running.
        controller.get().loadSoundFileThread.join(30_000)
        // postCreate gets no saved state, as on a first launch.
        controller.start().postCreate(null).resume().visible()
        // Runs what the trimmer posted to the main looper while loading and resuming.
        idle()
        return controller.get()
    }

    /** Taps save, names the file, picks the kind (0 music, 1 alarm, 2 ringtone) and waits for the write. */
    private fun save(trimmer: MusicTrimerActivity, name: String, kind: Int) {
        trimmer.findViewById<View>(R.id.save).performClick()
        // The cast fails unless the save tap opened a SaveFileDialog.
        val dialog = ShadowDialog.getLatestDialog() as SaveFileDialog
        dialog.typeSpinner.setSelection(kind)
        dialog.filenameEdit.setText(name)
        dialog.findViewById<View>(R.id.save).performClick()
        // This idle runs the dialog's click handling before the save thread is joined for up to 30
        // s; the last idle delivers what that thread posted back, such as the toast and alerts the
        // tests read.
        idle()
        trimmer.saveSoundFileThread.join(30_000)
        idle()
    }

    /**
     * Drags a marker as a finger would: the touches go to the markers' frame where the marker shows,
     * on the frame's upper half for the start marker and its lower half for the end marker.
     */
    private fun drag(marker: View, dx: Float) {
        // The marker's parent receives the touches, not the marker itself.
        val frame = marker.parent as View
        // Touches start at the marker's horizontal centre, in the frame's coordinates.
        val from = marker.x + marker.width / 2f
        val y = frame.height * if (marker.id == R.id.startmarker) 0.25f else 0.75f
        // All three events share one timestamp, so the drag takes no time.
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to from + dx,
                MotionEvent.ACTION_UP to from + dx)) {
            // Dispatching to the frame routes each event the way a real touch would.
            frame.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
    }

    /**
     * Runs the main looper's tasks that are due now; delayed tasks wait, because the clock does
     * not move.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
