/*
 * Walks the app's screens one after another in a single test. The media library is filled first,
 * then each activity is set up from the intent the previous one started. Any permissions it
 * requested are granted, the looper is run, and the screen is drawn to a PNG. One Intent variable
 * is replaced at each step by the first started intent aimed at the app's own package. The walk
 * ends when no such intent is started or after twelve screens.
 */
package start

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testutil.Host
import java.io.File
import java.time.Duration

/**
 * Starts the app under Robolectric as the host would: the launcher activity named by the manifest,
 * the storage prompt answered with allow, each activity the app starts followed in turn, and a
 * screenshot of every screen reached saved under target/screens. Audio files in the folder given by
 * -Dstart.audio fill the media library; without it the library is empty. Run through the README's
 * start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The library is emptied before any files from start.audio are added.
        Host.installMediaLibrary()
        // Only the listed extensions are used, sorted by name so the rows are added in a fixed
        // order; each file is registered by path before its row, and addAudio copies that to the
        // row's Uri.
        System.getProperty("start.audio")?.takeIf { it.isNotBlank() }?.let { dir ->
            File(dir).listFiles { f -> f.extension.lowercase() in setOf("wav", "mp3", "m4a", "ogg", "flac", "aac") }
                ?.sortedBy { it.name }
                ?.forEach { Host.registerWithShadows(it); Host.addAudio(it, it.nameWithoutExtension) }
        }
        // Makes any bindService to MusicService receive this one instance's binder.
        Host.bindMusicService()

        val out = File(System.getProperty("start.out") ?: "target/screens").apply { mkdirs() }
        // The launcher intent from the manifest; the test fails at once if there is none.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("the manifest names no launcher activity")
        var step = 0
        // The cap of 12 stops the walk if screens keep starting each other in a cycle.
        while (intent != null && step < 12) {
            step++
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            // setup runs create, start, postCreate, resume and visible in that order.
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            val shadow = shadowOf(activity)
            // A permission request made during setup is answered by granting every permission and
            // calling onRequestPermissionsResult with PERMISSION_GRANTED for each one.
            shadow.lastRequestedPermission?.let { request ->
                shadowOf(app).grantPermissions(*request.requestedPermissions)
                activity.onRequestPermissionsResult(
                    request.requestCode, request.requestedPermissions,
                    IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
                )
            }
            // Advances the looper clock 300 ms, so short delayed work runs before the screenshot.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            // For example, the first step gives 01-<simpleName>.png.
            save(activity, File(out, "%02d-%s.png".format(step, type.simpleName)))
            // Ten more seconds let work delayed that long, such as a timed move to the next
            // screen, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            // nextStartedActivity removes intents as it returns them, so this drains the queue up
            // to the first intent for the app's own package; intents for other packages are
            // skipped.
            intent = generateSequence { shadow.nextStartedActivity }
                .firstOrNull { it.component?.packageName == app.packageName }
            println("screen $step: ${type.simpleName}" + (intent?.let { " -> ${it.component!!.shortClassName}" } ?: ""))
        }
    }

    private fun save(activity: Activity, file: File) {
        val root: View = activity.window.decorView
        // An unlaid-out root has zero size and createBitmap would throw, so it is measured and
        // laid out at exactly 480 × 800.
        if (root.width == 0 || root.height == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${file.path}")
    }
}
