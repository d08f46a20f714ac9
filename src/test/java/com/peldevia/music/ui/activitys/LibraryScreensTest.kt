/*
 * Exercises the library screens against a media store set up by Host: the user's own songs list,
 * the per-song options screen and the ringtone list. Songs are real WAV files under external
 * storage with rows in the content resolver, so the screens read, update and delete actual rows
 * and files. The write-settings app-op for this app decides whether setting a default sound goes
 * straight through or first goes through the system settings screen or a consent request, each
 * answered back to the activity as a result. Outcomes are checked in RingtoneManager's defaults
 * and in the row's IS_* columns.
 */
package com.peldevia.music.ui.activitys

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.peldevia.music.MusicService
import host.media.MediaLibraryStandIn
import media.audio.ringtone.music.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.Host
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Kept from setUp so a test can grant write access to one row.
     */
    private lateinit var library: MediaLibraryStandIn

    @Before
    fun setUp() {
        library = Host.installMediaLibrary()
    }

    /**
     * Writes a 0.2 s WAV at external storage/folder/title.wav, registers it with relative path
     * "folder/", then overwrites date_added so the test sets list order; for example, older at 100
     * and newer at 200 list newer first.
     */
    private fun song(folder: String, title: String, dateAdded: Long = 0): Uri {
        val file = Host.makeWav(File(Environment.getExternalStorageDirectory(), "$folder/$title.wav"), 0.2)
        val uri = Host.addAudio(file, title, relativePath = "$folder/")
        app.contentResolver.update(uri, ContentValues().apply { put("date_added", dateAdded) }, null, null)
        return uri
    }

    /**
     * Reads one column of one row as a string; null once the row is gone, which is how deletion is
     * checked.
     */
    private fun column(uri: Uri, name: String): String? =
        app.contentResolver.query(uri, arrayOf(name), null, null, null)!!.use { if (it.moveToFirst()) it.getString(0) else null }

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Measures and lays out the list at 1080x1920 so the adapter binds rows; only the attached
     * children come back, in screen order.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * MODE_ALLOWED lets the screen write defaults at once, while MODE_ERRORED makes it ask for
     * access first.
     */
    private fun allowWriteSettings(mode: Int) =
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)

    /**
     * Opens the options screen as the lists do, with the uri as a string extra and a fixed song
     * name.
     */
    private fun options(uri: Uri) = Robolectric.buildActivity(SongOptionsActivity::class.java,
        Intent(app, SongOptionsActivity::class.java).putExtra("songUri", uri.toString()).putExtra("songName", "tone"))
        .setup().get()

    @Test
    fun myAudioListsUserSongsNewestFirstOpensOptionsAndDeletes() {
        // Two songs go in the app's own folder and one goes outside it; only the first two may be
        // listed, newest date_added first.
        song("Music/AudioEditor/audioFiles", "older", 100)
        val newer = song("Music/AudioEditor/audioFiles", "newer", 200)
        song("Music", "elsewhere", 300)
        val screen = Robolectric.buildActivity(SongByUserActivity::class.java).setup()
        val activity = screen.get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_user_songs)
        fun titles(shown: RecyclerView = list) = rows(shown).map { it.findViewById<TextView>(R.id.text_song_name).text.toString() }
        assertEquals(listOf("newer", "older"), titles())

        val promo = activity.findViewById<FrameLayout>(R.id.box_ad)
        // The promo box is shown with the install card, whose button opens the store.
        assertEquals(View.VISIBLE, promo.visibility)
        promo.findViewById<Button>(R.id.cta).performClick()
        assertEquals("com.android.vending", shadowOf(activity).nextStartedActivity.`package`)

        rows(list)[0].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SongOptionsActivity::class.java.name, opened.component!!.className)
        // The row passes both its uri and its file path; the path comes from the DATA column.
        assertEquals(newer.toString(), opened.getStringExtra("songUri"))
        val path = column(newer, MediaStore.Audio.Media.DATA)!!
        assertEquals(path, opened.getStringExtra("songPath"))

        rows(list)[0].findViewById<View>(R.id.image_deleteSong).performClick()
        (ShadowDialog.getLatestDialog() as SweetAlertDialog).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick()
        idle()
        assertNull(column(newer, MediaStore.Audio.Media.TITLE))
        assertFalse(File(path).exists())
        assertEquals(listOf("older"), titles())
        // Made again, as on rotation, the screen loads its songs again without repeating them.
        screen.recreate()
        idle()
        // The recreated screen still lists only the one song left.
        assertEquals(listOf("older"), titles(screen.get().findViewById(R.id.rv_user_songs)))
    }

    @Test
    fun songOptionsPreviewsSharesAndSetsDefaultNotification() {
        val uri = song("Music", "tone")
        allowWriteSettings(AppOpsManager.MODE_ALLOWED)
        // Opening options previews the song, so a running MusicService must exist to receive it:
        // its player gets the uri and is set to play.
        val service = Robolectric.buildService(MusicService::class.java).create()
        val activity = options(uri)
        assertEquals(uri, service.get().player.currentMediaItem?.playbackProperties?.uri)
        assertTrue(service.get().player.playWhenReady)
        service.destroy()

        activity.findViewById<View>(R.id.img_share).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // Sharing sends ACTION_SEND with the song's uri as the stream.
        assertEquals(uri, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        activity.findViewById<View>(R.id.img_notifi_choose).performClick()
        // With write access allowed, the notification default is set at once and the row is
        // flagged as a notification.
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION))
        assertEquals("1", column(uri, MediaStore.Audio.Media.IS_NOTIFICATION))
    }

    @Test
    fun withoutWriteSettingsTheChoiceIsKeptAndAppliedOnlyWhenGrantedOnReturn() {
        val uri = song("Music", "tone")
        // Write access is refused, so choosing alarm sends the user to
        // ACTION_MANAGE_WRITE_SETTINGS with request code 9 instead of writing.
        allowWriteSettings(AppOpsManager.MODE_ERRORED)
        val activity = options(uri)

        activity.findViewById<View>(R.id.img_alarm_choose).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
        assertEquals(9, request.requestCode)
        // Refused in the settings screen: nothing is written.
        shadowOf(activity).receiveResult(request.intent, 0, null)
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM))
        assertEquals("0", column(uri, MediaStore.Audio.Media.IS_ALARM))

        activity.findViewById<View>(R.id.img_alarm_choose).performClick()
        val again = shadowOf(activity).nextStartedActivityForResult
        // Access is granted before the second return, so the choice kept from the click is
        // applied: only the alarm default changes, and the ringtone stays unset.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(again.intent, 0, null)
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM))
        assertEquals("1", column(uri, MediaStore.Audio.Media.IS_ALARM))
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun withoutASongAGrantOnReturnSetsNothing() {
        allowWriteSettings(AppOpsManager.MODE_ERRORED)
        // Built with no songUri extra, so there is no song to apply on return.
        val activity = Robolectric.buildActivity(SongOptionsActivity::class.java).setup().get()
        Host.tap(activity.findViewById(R.id.img_ringtone_choose))
        val request = shadowOf(activity).nextStartedActivityForResult
        allowWriteSettings(AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(request.intent, 0, null)
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
        // Nothing is set and no toast is shown.
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun anotherAppsSongIsSetAsRingtoneOnlyAfterTheUserConsents() {
        val uri = song("Music", "theirs")
        // Marking another package as the row's owner means that, even with write settings allowed,
        // choosing ringtone first asks for consent through an IntentSender with request code 10.
        app.contentResolver.update(uri, ContentValues().apply { put("owner_package_name", "com.other.music") }, null, null)
        allowWriteSettings(AppOpsManager.MODE_ALLOWED)
        val activity = options(uri)

        activity.findViewById<View>(R.id.img_ringtone_choose).performClick()
        assertEquals(10, shadowOf(activity).lastIntentSenderRequest.requestCode)
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))

        library.grantWrite(uri)
        // After the library grants write on that row and RESULT_OK comes back for code 10, the
        // ringtone default and the IS_RINGTONE flag are written.
        shadowOf(activity).callOnActivityResult(10, Activity.RESULT_OK, null)
        assertEquals(uri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE))
        assertEquals("1", column(uri, MediaStore.Audio.Media.IS_RINGTONE))
    }

    @Test
    fun ringtoneListShowsTypeHeadersWithTheirSoundsAndOpensOptions() {
        val bell = song("Ringtones", "bell")
        val wake = song("Alarms", "wake")
        // bell is flagged as a ringtone and wake as an alarm.
        app.contentResolver.update(bell, ContentValues().apply { put(MediaStore.Audio.Media.IS_RINGTONE, 1) }, null, null)
        app.contentResolver.update(wake, ContentValues().apply { put(MediaStore.Audio.Media.IS_ALARM, 1) }, null, null)
        val activity = Robolectric.buildActivity(ContactRingtoneActivity::class.java).setup().get()
        // The list is read on the IO dispatcher and posted back.
        val list = activity.findViewById<RecyclerView>(R.id.rv_contactRingtone)
        // Waits until the list is posted back.
        Host.waitFor { list.adapter }
        // Header rows carry tv_header and sound rows carry tv_ringtone_name; whichever exists
        // gives the row text.
        val texts = rows(list).map { (it.findViewById<TextView>(R.id.tv_header) ?: it.findViewById(R.id.tv_ringtone_name)).text.toString() }
        // Groups come in the order Ringtone, Notification, Alarm; the Notification header appears
        // even with no sounds under it.
        assertEquals(listOf("Ringtone", "bell", "Notification", "Alarm", "wake"), texts)

        // Position 4 is wake, after the three headers and bell.
        rows(list)[4].performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SongOptionsActivity::class.java.name, opened.component!!.className)
        assertEquals(wake, Uri.parse(opened.getStringExtra("songUri")))
    }
}
