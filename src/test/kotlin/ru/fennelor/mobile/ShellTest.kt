/*
 * Checks the signed-in shell. ShellTest opens each menu entry and goes back, presses both buttons
 * of the update banner and checks the notification-permission request made at start. BanTest signs
 * in as the banned student while the app's own server is unreachable, so sign-in succeeds. It then
 * points the app at StubServer, so the ban arrives with a later check-in, and checks that the
 * blocking screen's sign-out also clears TokenStore.
 */
package ru.fennelor.mobile

import android.Manifest
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.stubs.StubServer
import ru.fennelor.mobile.ui.login.LoginUiState

/** Jobs 4 (menu), 17 (update banner), 22 (notification permission). */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = stubs("student1", "secret1").around(compose)

    @Test
    fun menuEntriesOpenTheirScreensAndGoBack() {
        compose.onNodeWithText("Меню").performClick()
        // The menu is a lazy list, so each entry is scrolled into view before it is clicked.
        listOf(
            "Посещаемость", "Зачётная книжка", "Задолженности", "СДО Moodle", "Уведомления", "Обновление",
            "Сообщить о проблеме", "Настройки", "О приложении",
        ).forEach { entry ->
            compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(entry))
            compose.onNodeWithText(entry).performClick()
            // "СДО Moodle" opens a screen titled "Курсы Moodle"; every other entry opens a screen
            // whose title is the entry's own text.
            compose.onNodeWithText(if (entry == "СДО Moodle") "Курсы Moodle" else entry).assertExists()
            compose.onNode(backButton).performClick()
            // Once back, no top-bar back button may remain, and the entry is visible again. This
            // leaves the menu ready for the next entry in the loop.
            compose.onNode(backButton).assertDoesNotExist()
            compose.onNodeWithText(entry).assertExists()
        }
    }

    @Test
    fun updateBannerOpensTheUpdateScreenInTheMenuTab() {
        compose.waitForText("Доступна новая версия")
        compose.onNodeWithText("Обновить").performClick()
        compose.onNodeWithText("Обновление").assertExists()
        compose.onNodeWithContentDescription("Назад").assertExists()
        // The update screen opens inside the menu tab, so "Меню" must be the selected tab and a
        // back button must exist.
        compose.onNode(hasText("Меню") and isSelected()).assertExists()
        compose.onNodeWithText("Доступна новая версия").assertDoesNotExist()
    }

    @Test
    fun updateBannerHides() {
        compose.waitForText("Доступна новая версия")
        compose.onNodeWithText("Скрыть").performClick()
        compose.onNodeWithText("Доступна новая версия").assertDoesNotExist()
        // Hiding the banner does not navigate, so the schedule tab stays selected.
        compose.onNode(hasText("Расписание") and isSelected()).assertExists()
    }

    @Test
    fun asksForNotificationPermission() {
        compose.waitForIdle()
        // lastRequestedPermission is null if nothing was requested, and then the array comparison
        // fails.
        val asked = shadowOf(compose.activity).lastRequestedPermission?.requestedPermissions
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), asked)
    }
}

/** Job 19: a later check-in reports a ban; the blocking screen signs out. */
@RunWith(RobolectricTestRunner::class)
class BanTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = stubs {
        // With the app server unreachable during sign-in, the banned login still has to succeed
        // (check throws otherwise). In SignInTest, by contrast, the reachable server refuses
        // banned1.
        System.setProperty("fennelor.app.url", "http://localhost:1/app/")
        check(signIn("banned1", "secret3") == LoginUiState.Success)
        // Restores the stub URLs, so the check-in after launch reaches StubServer and learns of
        // the ban.
        StubServer.pointAppAtStubs()
    }.around(compose)

    @Test
    fun banScreenShowsTheReasonAndSignsOut() {
        compose.waitForText("Нарушение правил использования")
        compose.onNodeWithText("Доступ заблокирован").assertExists()
        compose.onNodeWithText("Выйти").performClick()
        compose.onNodeWithText("Логин").assertExists()
        // A new TokenStore reads the stored session, so this checks what was persisted, not the
        // state of any object in memory.
        assertFalse(TokenStore(app).isLoggedIn)
    }
}
