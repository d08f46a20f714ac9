/*
 * Test fixtures for what the device supplies: a fresh media content provider, rows in it for audio
 * files, WAV files written on demand, and registrations so the Robolectric MediaPlayer and
 * MediaExtractor shadows can open those files. registerWithShadows covers a library row only if it
 * already exists, while addAudio copies an earlier path registration to the new row's Uri, so
 * either order leaves both path and Uri playable. WAV parsing reads only the first 44 bytes and
 * assumes 16-bit samples for durations. The view helpers lay out, tap and wait by idling the main
 * looper.
 */
package testutil

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import app.audio.library.AudioRepository
import com.peldevia.music.MusicService
import host.media.MediaLibraryStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import kotlin.math.PI
import kotlin.math.sin

/** What the host device gives the app in tests: its media library and the media shadows' files. */
object Host {
    /**
     * A getter, so the current test's application is used even though this object outlives tests.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    /**
     * A fresh, empty library; the app's song cache, which outlives a test in this class loader,
     * is read again from it, as a new app process would start.
     */
    fun installMediaLibrary(): MediaLibraryStandIn =
        Robolectric.buildContentProvider(MediaLibraryStandIn::class.java)
            .create(ProviderInfo().apply { authority = MediaStore.AUTHORITY })
            .get()
            .also { AudioRepository.getInstance().querySongs(context) }

    /**
     * Inserts one audio row through the content resolver; a non-WAV file gets duration 0, because
     * wavDurationMs returns 0 without a WAV header.
     */
    fun addAudio(file: File, title: String, artist: String = "Artist", relativePath: String = "Music/",
                 isMusic: Boolean = true): Uri {
        val values = ContentValues().apply {
            put(MediaStore.Audio.Media.DATA, file.path)
            put(MediaStore.Audio.Media.TITLE, title)
            put(MediaStore.Audio.Media.ARTIST, artist)
            put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath)
            put(MediaStore.Audio.Media.IS_MUSIC, if (isMusic) 1 else 0)
            put(MediaStore.Audio.Media.DURATION, wavDurationMs(file))
        }
        // A null from insert throws here.
        val uri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)!!
        // A file registered before its row: MediaPlayer plays it by the row's Uri too.
        ShadowMediaPlayer.getMediaInfo(DataSource.toDataSource(file.path))
            ?.let { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), it) }
        return uri
    }

    /** A PCM 16-bit mono WAV file holding a sine of freq Hz. */
    fun makeWav(file: File, seconds: Double, sampleRate: Int = 8000, freq: Double = 440.0): File {
        // For example, 3 s at 8000 Hz gives 24000 samples and 48000 data bytes.
        val samples = (seconds * sampleRate).toInt()
        file.parentFile?.mkdirs()
        // DataOutputStream writes big-endian, so each number is byte-reversed into the
        // little-endian order WAV uses.
        DataOutputStream(FileOutputStream(file).buffered()).use { out ->
            fun le32(v: Int) = out.writeInt(Integer.reverseBytes(v))
            fun le16(v: Int) = out.writeShort(java.lang.Short.reverseBytes(v.toShort()).toInt())
            // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the
            // data.
            out.writeBytes("RIFF"); le32(36 + samples * 2); out.writeBytes("WAVE")
            // fmt chunk: 16 bytes long, format 1 (PCM), 1 channel, the sample rate, byte rate rate
            // × 2, block align 2, 16 bits per sample; together with the RIFF and data headers this
            // makes the 44-byte header that wavHeader reads.
            out.writeBytes("fmt "); le32(16); le16(1); le16(1); le32(sampleRate); le32(sampleRate * 2); le16(2); le16(16)
            out.writeBytes("data"); le32(samples * 2)
            // An amplitude of 16000 stays inside the signed 16-bit range of ±32767.
            for (i in 0 until samples) le16((sin(2 * PI * freq * i / sampleRate) * 16000).toInt())
        }
        return file
    }

    /**
     * Lets MediaPlayer play the file (by path, and by its media row's Uri when it has one), and
     * MediaExtractor read it as one raw PCM track when it is a WAV file.
     */
    fun registerWithShadows(file: File) {
        // A file without a WAV header gets duration 0, but is still made playable by path.
        val durationMs = wavDurationMs(file).toInt()
        // The second MediaInfo argument is the preparation delay, 0 here.
        val info = ShadowMediaPlayer.MediaInfo(durationMs, 0)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), info)
        // Rows already added for this path get the info under their Uri too; if none exists yet,
        // addAudio covers that later.
        context.contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media._ID),
            MediaStore.Audio.Media.DATA + " = ?", arrayOf(file.path), null)?.use {
            while (it.moveToNext()) {
                val uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, it.getString(0))
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), info)
            }
        }
        // Non-WAV files stop here: playable, but with no extractor track.
        val header = wavHeader(file) ?: return
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, header.first, header.second)
        // KEY_DURATION is in microseconds, hence × 1000 from milliseconds.
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000L)
        // The track data is everything after the 44-byte header.
        val data = file.readBytes().copyOfRange(44, file.length().toInt())
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, data)
    }

    /** Starts MusicService and hands its binder to every client that binds it, as the device does. */
    fun bindMusicService(): MusicService {
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        // Any later bindService for this component receives this binder, so every client binds to
        // the same service instance.
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, MusicService::class.java), service.onBind(Intent(context, MusicService::class.java))
        )
        return service
    }

    /** Lays a view out at a phone's size, as its window would. */
    fun layout(view: View) {
        // Exactly 480 × 1600 pixels.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 480, 1600)
    }

    /** Taps the middle of a view as a finger does: the touch goes to its window's root at that place. */
    fun tap(view: View) {
        // Window coordinates, so dispatching at the root lands the touch on the view's centre.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action,
                at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        // Runs the click handlers and whatever they posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until value() answers, for work that a background thread finishes. */
    fun <T> waitFor(value: () -> T?): T {
        // Waits at most 30 s of wall-clock time; after that, check throws IllegalStateException
        // with the message timed out.
        val end = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A non-null answer ends the wait and is returned; null means keep waiting.
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            // Sleeping gives the background thread real time to run between looper passes.
            Thread.sleep(20)
        }
    }

    /** Sample rate and channel count of a plain 44-byte-header WAV file, else null. */
    private fun wavHeader(file: File): Pair<Int, Int>? {
        // A missing file, or one shorter than a header, is not treated as WAV.
        if (!file.exists() || file.length() < 44) return null
        RandomAccessFile(file, "r").use { raf ->
            val bytes = ByteArray(44).also { raf.readFully(it) }
            // Only the RIFF and WAVE tags are checked; the fmt fields are read from the fixed
            // offsets that makeWav writes.
            if (String(bytes, 0, 4) != "RIFF" || String(bytes, 8, 4) != "WAVE") return null
            // Reads n bytes little-endian; for example, bytes 40 1F 00 00 at offset 24 give 0x1F40
            // = 8000.
            fun le(at: Int, n: Int) = (0 until n).sumOf { (bytes[at + it].toInt() and 0xff) shl (8 * it) }
            // Offset 24 holds the sample rate and offset 22 the channel count, returned in that
            // order.
            return le(24, 4) to le(22, 2)
        }
    }

    private fun wavDurationMs(file: File): Long {
        val (rate, channels) = wavHeader(file) ?: return 0
        // Assumes 2 bytes per sample; for example, 14 s mono at 8000 Hz gives 224000 × 1000 /
        // 16000 = 14000 ms.
        return (file.length() - 44) * 1000 / (rate.toLong() * channels * 2)
    }
}
