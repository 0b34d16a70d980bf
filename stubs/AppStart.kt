package ru.fennelor.mobile.stubs

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.fennelor.mobile.MainActivity

/**
 * The start on this machine, where Robolectric stands in for the Android device: starts the stub
 * servers, points the app's settings at them, puts the keystore stand-in in place, launches
 * MainActivity as the launcher does and saves a PNG of the first screen.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun launch() {
        StubKeyStore.install()
        StubServer.pointAppAtStubs()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            scenario.onActivity { saveScreenshot(it, File("target/screenshots/start.png")) }
        }
    }
}

/** Saves the activity's window as a PNG (PixelCopy: Compose's captureToImage times out under Robolectric). */
fun saveScreenshot(activity: Activity, out: File) {
    val window = activity.window
    val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
    var result = -1
    PixelCopy.request(window, bitmap, { result = it }, Handler(Looper.getMainLooper()))
    shadowOf(Looper.getMainLooper()).idle()
    check(result == PixelCopy.SUCCESS) { "PixelCopy failed: $result" }
    out.parentFile!!.mkdirs()
    out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("SCREENSHOT " + out.absolutePath)
}
