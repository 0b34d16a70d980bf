/*
 * Walks the self-update from the menu to the installer. The first download attempt meets the
 * install permission still denied. The test then grants it through Robolectric's PackageManager
 * shadow and continues. At the end it checks the installer intent's MIME type and content URI, and
 * that the downloaded file's length equals StubData.release.size.
 */
package ru.fennelor.mobile

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fennelor.mobile.stubs.StubData

/** Job 16: the self-update from the menu, through the install permission, to the installer. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubsRule("student1", "secret1")).around(compose)

    @Test
    fun downloadsAndStartsTheInstaller() {
        compose.openMenu("Обновление")
        compose.waitForText("0.4.1 → 0.5.0")
        compose.onNodeWithText("Скачать и установить").performClick()
        compose.waitForText("Нужно разрешить установку из этого приложения")
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        compose.onNodeWithText("Я разрешил, продолжить").performClick()
        compose.waitForText("Версия 0.5.0 скачана")
        compose.onNodeWithText("Установить").performClick()
        // nextStartedActivity returns each started intent in order and null when none are left,
        // which ends the sequence. If no ACTION_VIEW intent was started, first throws
        // NoSuchElementException.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", intent.type)
        // Scheme, authority and last path segment are joined into one string, so the URI must be a
        // content URI from the app's FileProvider ending in the release file name.
        assertEquals("content ru.fennelor.mobile.fileprovider ${StubData.release.fileName}",
            intent.data!!.run { "$scheme $authority $lastPathSegment" })
        // The file under cacheDir/updates must have the full release size (4096 bytes in
        // StubData).
        assertEquals(StubData.release.size.toLong(), File(app.cacheDir, "updates/${StubData.release.fileName}").length())
    }
}
