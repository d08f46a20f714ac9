/*
 * Drives the app's start-up and home screens under Robolectric: the splash with and without the
 * storage permission, the main screen's buttons and ad box, the rate dialog, settings and the pro
 * purchase. Each test builds activities directly and reads what they started from the shadow's
 * queue of started intents. It advances the main looper's clock with idle so that posted work and
 * timers run. Pro state passes through the stored PRO_VERSION preference: buyPro writes it through
 * the billing flow, and main(pro) creates the splash before building MainActivity, as the app
 * starts it. setUp resets billing and update state and installs the media library and service
 * binding before every test.
 */
package com.peldevia.music.ui.activitys

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.music.service.dialog.RateAppDialog
import app.prefs.PreferenceHelper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.peldevia.music.ui.dialogs.PermissionDialog
import media.audio.ringtone.music.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.Host
import java.time.Duration

/** Splash, main screen, rate dialog, settings and the pro version. */
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {

    /**
     * Robolectric's application for the running test; permissions, preferences and bound-service
     * connections are set and read on it.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Billing and update state is held on the classes themselves, so it would carry over
        // between tests without this reset; version code 0 keeps the update button hidden in the
        // default settings test.
        BillingClient.reset()
        AppUpdateManagerFactory.availableVersionCode = 0
        // The media library and the music service binding come from Host before any screen is
        // built, since MainActivity binds to the service on start.
        Host.installMediaLibrary()
        Host.bindMusicService()
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task that falls due on the
     * way; tests use it to pass the splash delays and let billing callbacks arrive.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Pops the next intent the activity started, or null when none is left, so each call consumes
     * exactly one start.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity

    /** Buys the pro version as a user does: the store offers it, the user buys, the store completes. */
    private fun buyPro(): ProVersionActivity {
        // The offer is made before the screen opens, so the price shown can be checked against the
        // offered $1.99.
        BillingClient.offer(SkuDetails("""{"productId":"premium","price":"$1.99"}"""))
        val pro = Robolectric.buildActivity(ProVersionActivity::class.java).setup().get()
        // Gives the offer's details time to reach the screen before the price text is read.
        idle(100)
        assertEquals("$1.99", pro.findViewById<TextView>(R.id.tv_price).text.toString())
        pro.findViewById<Button>(R.id.btn_buy_pro).performClick()
        idle(100)
        // The click alone must not grant pro: PRO_VERSION stays false until the store completes
        // the purchase.
        assertFalse(PreferenceHelper.getPreference(app, "PRO_VERSION", false))
        // True here because the click left a purchase waiting; with no offer made, the unpaid test
        // shows it returns false.
        assertTrue(BillingClient.completePurchase())
        idle(100)
        return pro
    }

    /** The main screen after the splash has read the stored pro flag, as the app starts it. */
    private fun main(pro: Boolean): MainActivity {
        // Buying first stores PRO_VERSION as true, so the splash created next reads the pro flag.
        if (pro) buyPro()
        // Only onCreate runs on the splash; it reads the stored flag but is never started or
        // resumed here.
        Robolectric.buildActivity(SplashActivity::class.java).create()
        // The extra 100 ms lets work posted during setup finish before tests inspect the screen.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle(100) }
    }

    @Test
    fun splashWithPermissionShowsEightSecondProgressThenMain() {
        // With the permission granted up front, the splash skips the request and goes straight to
        // its progress run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val start = SystemClock.uptimeMillis()
        // Robolectric runs the animation's frames while the activity settles, moving the clock.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // No purchase happened in this test, so the change flow still holds false.
        assertEquals(false, PreferenceHelper.preferenceChanges.value)
        // The bar has reached 100 and at least 8000 ms of uptime have passed, so a non-pro user
        // sees an eight-second progress before MainActivity starts and the splash finishes.
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.progress).progress)
        assertTrue(SystemClock.uptimeMillis() - start >= 8000)
        assertEquals(MainActivity::class.java.name, started(splash).component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun proSplashOpensMainAfterTwoAndAHalfSeconds() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        buyPro()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // For pro the wait is 2.5 s: at 2400 ms nothing has started yet.
        idle(2400)
        assertNull(started(splash))
        // At 2600 ms, past the 2500 ms mark, MainActivity has been started.
        idle(200)
        assertEquals(MainActivity::class.java.name, started(splash).component!!.className)
        // The progress bar is not advanced on the pro path.
        assertEquals(0, splash.findViewById<ProgressBar>(R.id.progress).progress)
    }

    @Test
    fun deniedPermissionShowsDialogThatAsksAgainOrLeaves() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        // The result is fed back as denied, with request code 1 and the same permissions as the
        // request, which brings up PermissionDialog.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        dialog.findViewById<Button>(R.id.btn_ask_again).performClick()
        assertFalse(dialog.isShowing)
        val again = shadowOf(splash).lastRequestedPermission
        // Asking again makes a new request rather than reusing the first, and it still asks for
        // READ_EXTERNAL_STORAGE.
        assertNotSame(request, again)
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, again.requestedPermissions[0])
        // 9000 ms is longer than the eight-second splash, yet MainActivity never starts because
        // the permission is still missing; generateSequence drains the queue until it yields null.
        idle(9000)
        assertTrue(generateSequence { started(splash) }.none { it.component?.className == MainActivity::class.java.name })

        // A second denial shows the dialog again, and leave finishes the splash.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as PermissionDialog).findViewById<Button>(R.id.btn_leave).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainButtonsOpenTheirScreensAndTheAdBoxFallsBackToTheInstallCard() {
        val main = main(pro = false)
        val box = main.findViewById<FrameLayout>(R.id.box_ad)
        assertEquals(View.VISIBLE, box.visibility)
        // A non-pro user gets exactly one card in the ad box, the install card.
        assertEquals(1, box.childCount)
        val cta = box.getChildAt(0).findViewById<Button>(R.id.cta)
        assertEquals(main.getString(R.string.install), cta.text.toString())
        cta.performClick()
        // The card's button opens the store app's package.
        assertEquals("com.android.vending", started(main).`package`)

        // Each control is paired with the activity its click must start; started() consumes one
        // intent per click, so a click that starts nothing fails on the null component and an
        // extra start breaks the next pair.
        mapOf(
            R.id.btn_merge_audio to SelectSongsToMergeActivity::class.java,
            R.id.btn_trim_audio to SongsToTrimActivity::class.java,
            R.id.btn_my_audio to SongByUserActivity::class.java,
            R.id.btn_ringtone_picker to ContactRingtoneActivity::class.java,
            R.id.btn_settings to SettingActivity::class.java,
            R.id.ic_play_or_pause to MusicPlayerActivity::class.java,
            R.id.tv_version_pro to ProVersionActivity::class.java,
        ).forEach { (id, screen) ->
            main.findViewById<View>(id).performClick()
            assertEquals(screen.name, started(main).component!!.className)
        }
    }

    @Test
    fun mainLetsTheServiceGoWhenItIsDestroyed() {
        Robolectric.buildActivity(SplashActivity::class.java).create()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // While alive, MainActivity holds exactly one service connection, and destroying it
        // releases that connection.
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        main.destroy()
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun proHidesTheAdBox() {
        val box = main(pro = true).findViewById<FrameLayout>(R.id.box_ad)
        // With pro bought, the ad box is hidden and left empty.
        assertEquals(View.GONE, box.visibility)
        assertEquals(0, box.childCount)
    }

    @Test
    fun backAsksForARatingUntilOneIsStored() {
        val main = main(pro = false)
        // The first back press asks for a rating instead of leaving.
        main.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog() as RateAppDialog
        dialog.findViewById<Button>(R.id.btn_rate_now).performClick()
        // Rate now stores RATE_FIVE_STAR as 1 and opens the store, and main stays open.
        assertEquals(1, PreferenceHelper.getPreference<Int>(app, "RATE_FIVE_STAR", 0))
        assertEquals("com.android.vending", started(main).`package`)
        assertFalse(main.isFinishing)

        main.onBackPressed()
        // Once a rating is stored, back shows no new dialog, since the latest is still the old
        // one, and main finishes.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
        assertTrue(main.isFinishing)
    }

    @Test
    fun laterOnTheRatingLeavesFromMainButOnlyClosesFromSettings() {
        val main = main(pro = false)
        main.onBackPressed()
        (ShadowDialog.getLatestDialog() as RateAppDialog).findViewById<Button>(R.id.btn_rate_later).performClick()
        // Later on the dialog from main's back press still leaves main.
        assertTrue(main.isFinishing)

        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tv_rateApp).performClick()
        val dialog = ShadowDialog.getLatestDialog() as RateAppDialog
        dialog.findViewById<Button>(R.id.btn_rate_later).performClick()
        // From settings, later only closes the dialog; settings stays open and no rating is
        // stored, so RATE_FIVE_STAR keeps its default 0.
        assertFalse(dialog.isShowing)
        assertFalse(settings.isFinishing)
        assertEquals(0, PreferenceHelper.getPreference<Int>(app, "RATE_FIVE_STAR", 0))
    }

    @Test
    fun settingsShowVersionAndOpenProAndPolicyWithNoUpdateByDefault() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idle(100)
        // Settings shows version 1.0. Because setUp left the available version code at 0,
        // update_now stays gone after the check.
        assertEquals("1.0", settings.findViewById<TextView>(R.id.tv_app_version).text.toString())
        assertEquals(View.GONE, settings.findViewById<View>(R.id.update_now).visibility)
        settings.findViewById<View>(R.id.tv_removeAd).performClick()
        assertEquals(ProVersionActivity::class.java.name, started(settings).component!!.className)
        settings.findViewById<View>(R.id.tv_policy).performClick()
        // The policy link opens an ACTION_VIEW intent, while remove ad opens the pro screen.
        assertEquals(Intent.ACTION_VIEW, started(settings).action)
    }

    @Test
    fun anOfferedUpdateShowsUpdateNowWhichOpensTheStore() {
        // An offered version code of 2 makes the check report an update, so update_now appears
        // after the 100 ms settle and its click opens the store.
        AppUpdateManagerFactory.availableVersionCode = 2
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        idle(100)
        val update = settings.findViewById<Button>(R.id.update_now)
        assertEquals(View.VISIBLE, update.visibility)
        update.performClick()
        assertEquals("com.android.vending", started(settings).`package`)
    }

    @Test
    fun autoStartTriesTheBrandsComponentsThenFallsBackToAToast() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val autoStart = settings.findViewById<View>(R.id.tv_auto_start)
        // The package and activity names installed below come from helper's i_3 and k, so the test
        // installs exactly the component the screen looks for.
        val helper = b.i.a.a(null)
        // With this brand and that component present, the click starts the component directly and
        // shows no toast.
        ShadowBuild.setBrand("Xiaomi")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = helper.i_3 })
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(helper.i_3, helper.k))
        autoStart.performClick()
        assertEquals(ComponentName(helper.i_3, helper.k), started(settings).component)
        assertNull(ShadowToast.getLatestToast())

        // Under the default robolectric brand, nothing is started and a toast sends the user to
        // the device's settings.
        ShadowBuild.setBrand("robolectric")
        autoStart.performClick()
        assertNull(started(settings))
        assertEquals("Please go to the device's settings to enable this feature", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun proVersionStaysUnpaidUntilTheStoreCompletesThePurchase() {
        val unpaid = Robolectric.buildActivity(ProVersionActivity::class.java).setup().get()
        idle(100)
        unpaid.findViewById<Button>(R.id.btn_buy_pro).performClick()
        // With no offer made, buying leaves no purchase to complete.
        assertFalse(BillingClient.completePurchase())
        // The price stays empty because no details arrived.
        assertEquals("", unpaid.findViewById<TextView>(R.id.tv_price).text.toString())

        val pro = buyPro()
        // A completed purchase stores PRO_VERSION as true, and the pro screen finishes itself.
        assertTrue(PreferenceHelper.getPreference(app, "PRO_VERSION", false))
        assertTrue(pro.isFinishing)
    }
}
