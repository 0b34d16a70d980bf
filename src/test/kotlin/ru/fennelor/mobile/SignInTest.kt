/*
 * Signs in through the login screen the way a user does. StubsRule is given no login, so the
 * activity starts signed out. signInAs fills both fields and checks that the sign-in button stays
 * disabled until the single toggle is set. Each test then reads the resulting session back through
 * a fresh TokenStore.
 */
package ru.fennelor.mobile

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fennelor.mobile.data.auth.TokenStore

/** Job 1: sign in from the login screen, the way a user does. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * No login is passed to StubsRule, so no session exists before launch and the login screen
     * shows first.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubsRule()).around(compose)

    private fun signInAs(login: String, password: String) {
        compose.onNodeWithText("Логин").performTextInput(login)
        compose.onNodeWithText("Пароль").performTextInput(password)
        compose.onNodeWithText("Войти").assertIsNotEnabled()
        // onNode requires exactly one toggleable node; the sign-in button only becomes enabled
        // after this click.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Войти").assertIsEnabled().performClick()
    }

    @Test
    fun signsInAndOpensTheShell() {
        signInAs("student1", "secret1")
        compose.waitForText("ИМИ-Б-ИВТ-23")
        compose.onNodeWithText("Профиль").assertExists()
        val store = TokenStore(app)
        // 1001 and "student1" are the id and login of the first student in StubData.students.
        assertEquals(1001, store.getUserId())
        assertEquals("student1", store.getLogin())
        assertNotNull(store.getMoodleToken())
    }

    @Test
    fun wrongPasswordShowsTheServerMessage() {
        signInAs("student1", "nope")
        compose.waitForText("Неверный логин или пароль")
        assertFalse(TokenStore(app).isLoggedIn)
    }

    @Test
    fun bannedLoginIsRefused() {
        signInAs("banned1", "secret3")
        // The refusal text joins a fixed prefix to banned1's banReason from StubData.
        compose.waitForText("Доступ к приложению заблокирован: Нарушение правил использования")
        assertFalse(TokenStore(app).isLoggedIn)
    }
}
