package ru.fennelor.mobile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.MoodleNetworkModule
import ru.fennelor.mobile.stubs.StubServer
import ru.fennelor.mobile.ui.login.LoginUiState

/** Jobs 8-11: Moodle courses, course contents with a manual completion, a lecture page, a quiz via autologin. */
@RunWith(RobolectricTestRunner::class)
class MoodleTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubsRule("student1", "secret1")).around(compose)

    private fun openCourse(course: String = "Математический анализ", module: String = "Конспект лекции 1") {
        compose.openMenu("СДО Moodle")
        compose.waitForText(course)
        compose.onNodeWithText(course).performClick()
        compose.waitForText(module)
    }

    private fun webView() = compose.activity.window.decorView.findWebView()

    private fun count(desc: String) = compose.onAllNodesWithContentDescription(desc).fetchSemanticsNodes().size

    @Test
    fun coursesListed() {
        compose.openMenu("СДО Moodle")
        compose.waitForText("Прогресс: 25%")
        compose.onNodeWithText("Математический анализ").assertExists()
        compose.onNodeWithText("Программирование на C++ и Python").assertExists()
        compose.onNodeWithText("Прогресс: 0%").assertExists()
        compose.onNodeWithText("Строительные материалы").assertDoesNotExist()
    }

    @Test
    fun courseContentsAndManualCompletion() {
        openCourse()
        listOf("Объявления", "Лекция 1. Предел последовательности", "Видеолекция: пределы функций", "Тест по теме «Пределы»")
            .forEach { compose.onNodeWithText(it).assertExists() }
        assertEquals(listOf(1, 2), listOf(count("Снять отметку"), count("Отметить выполненным")))
        compose.onAllNodesWithContentDescription("Отметить выполненным")[0].performClick()
        compose.onNodeWithText("Выполнено").performClick()
        compose.waitUntil(10_000) { count("Снять отметку") == 2 }
        assertEquals(1, count("Отметить выполненным"))
        val modules = runBlocking { MoodleNetworkModule.create(app).courseContents(TokenStore(app).getMoodleToken()!!, 201) }
        assertEquals(1, modules.flatMap { it.modules }.single { it.id == 2003 }.completiondata?.state)
    }

    @Test
    fun lecturePage() {
        openCourse()
        compose.onNodeWithText("Лекция 1. Предел последовательности").performClick()
        compose.waitUntil(10_000) { webView()?.let { shadowOf(it).lastLoadDataWithBaseURL } != null }
        assertTrue(shadowOf(webView()).lastLoadDataWithBaseURL.data.contains("<h2>Предел последовательности</h2>"))
        compose.onNodeWithText("Лекция 1. Предел последовательности").assertExists()
    }

    @Test
    fun quizOpensThroughAutologinKey() {
        openCourse()
        compose.onNodeWithText("Тест по теме «Пределы»").performClick()
        compose.waitUntil(10_000) { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        val url = shadowOf(webView()).lastLoadedUrl
        assertTrue(url, "key=" in url && "urltogo=" in url && url.endsWith("view.php%3Fid%3D2005"))
        val page = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
        assertTrue(page, "Тест: Тест по теме «Пределы»" in page)
    }

    @Test
    fun plusAndPercentInNamesReachTheTitles() {
        openCourse("Программирование на C++ и Python", "Тест: основы Python, 20% + бонус")
        compose.onNodeWithText("Программирование на C++ и Python").assertExists()
        compose.onNodeWithText("Тест: основы Python, 20% + бонус").performClick()
        compose.waitUntil(10_000) { webView()?.let { shadowOf(it).lastLoadedUrl } != null }
        compose.onNodeWithText("Тест: основы Python, 20% + бонус").assertExists()
    }
}

/** Job 8: without a Moodle token (Moodle down at sign-in) the Moodle screen says it is not linked. */
@RunWith(RobolectricTestRunner::class)
class MoodleNotLinkedTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubsRule()).around(object : ExternalResource() {
        override fun before() {
            System.setProperty("fennelor.moodle.url", "http://localhost:1/moodle/")
            check(signIn("student1", "secret1") == LoginUiState.Success)
            StubServer.pointAppAtStubs()
        }
    }).around(compose)

    @Test
    fun notLinked() {
        compose.openMenu("СДО Moodle")
        compose.waitForText("Не удалось подключить СДО при входе")
    }
}
