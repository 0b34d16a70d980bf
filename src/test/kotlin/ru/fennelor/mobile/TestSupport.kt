package ru.fennelor.mobile

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.Shadows.shadowOf
import ru.fennelor.mobile.stubs.StubKeyStore
import ru.fennelor.mobile.stubs.StubServer
import ru.fennelor.mobile.ui.login.LoginUiState
import ru.fennelor.mobile.ui.login.LoginViewModel

val app: Application get() = ApplicationProvider.getApplicationContext()

/**
 * Runs before the activity starts: the keystore stand-in, the app's settings pointed at fresh stub
 * servers and, with a [login], a session signed in through the app's own LoginViewModel.
 */
class StubsRule(private val login: String? = null, private val password: String? = null) : ExternalResource() {
    override fun before() {
        // AndroidViewModelFactory keeps the first test's Application in a static field; each test has its own.
        AndroidViewModelFactory::class.java.getDeclaredField("_instance").run { isAccessible = true; set(null, null) }
        StubKeyStore.install()
        StubServer.reset()
        StubServer.pointAppAtStubs()
        if (login != null) check(signIn(login, password!!) == LoginUiState.Success)
    }
}

fun signIn(login: String, password: String): LoginUiState {
    val model = LoginViewModel(app)
    model.login(login, password)
    idleUntil { model.state.value !is LoginUiState.Loading }
    return model.state.value
}

/** Runs the main looper (where view models resume) until [done] holds. */
fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun ComposeTestRule.waitForText(text: String, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/** [StubsRule], then [before] just before the activity starts and [after] once it has closed. */
fun stubs(login: String? = null, password: String? = null, after: () -> Unit = {}, before: () -> Unit = {}): RuleChain =
    RuleChain.outerRule(StubsRule(login, password)).around(object : ExternalResource() {
        override fun before() = before()
        override fun after() = after()
    })

/** The top bar's back button: the one clickable node without text (some screens give it no description). */
val backButton = hasClickAction() and !hasAnyDescendant(hasText("", substring = true)) and !hasText("", substring = true)

fun ComposeTestRule.openMenu(entry: String) {
    onNodeWithText("Меню").performClick()
    onNodeWithText(entry).performClick()
}

fun View.findWebView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findWebView() }
