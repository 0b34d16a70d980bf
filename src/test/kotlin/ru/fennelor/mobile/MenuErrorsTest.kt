package ru.fennelor.mobile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 3, 5–8, 12, 16: each server-backed screen shows its error state when its server cannot be reached. */
@RunWith(RobolectricTestRunner::class)
class MenuErrorsTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = stubs("student1", "secret1") {
        listOf("eios.url", "moodle.url", "app.url").forEach { System.setProperty("fennelor.$it", "http://localhost:1/") }
        System.clearProperty("fennelor.eios.proxyUrl")
    }.around(compose)

    @Test
    fun screensShowTheirErrors() {
        compose.waitForText("Ошибка: Нет подключения к интернету")
        compose.onNodeWithText("Меню").performClick()
        listOf("Посещаемость", "Зачётная книжка", "Задолженности", "СДО Moodle", "Уведомления", "Обновление").forEach {
            compose.onNodeWithText(it).performClick()
            compose.waitForText("Ошибка: Нет подключения к интернету")
            compose.onNode(backButton).performClick()
        }
    }
}
