package ru.fennelor.mobile

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.stubs.StubData
import ru.fennelor.mobile.stubs.StubServer

/** Jobs 5, 6, 7, 12, 13, 14, 15: the EIOS and app-server screens of the menu. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MenuScreensTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(StubsRule("student1", "secret1")).around(compose)

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun attendanceListAndJournalMarks() {
        compose.openMenu("Посещаемость")
        compose.waitForText("Практика Математический анализ")
        compose.onNodeWithText("Лабораторная работа Программирование").assertExists()
        compose.onNodeWithText("Лекция Физика").assertExists()
        compose.onNodeWithText("Практика Математический анализ").performClick()
        compose.waitForText("Семёнов Алексей Петрович")
        assertEquals(listOf(6, 1, 1), listOf("Присутствовал", "Отсутствовал", "Не отмечено").map(::count))
    }

    @Test
    fun recordBook() {
        compose.openMenu("Зачётная книжка")
        compose.waitForText("Зачётная книжка № 23-0101")
        compose.onNodeWithText("Иванов Иван Иванович").assertExists()
        compose.onNodeWithText("Средний балл: 4.33").assertExists()
        assertEquals(listOf(2, 1, 1, 1), listOf("Математический анализ", "Программирование", "История России", "зачтено").map(::count))
    }

    @Test
    fun debtsOfThisSemester() {
        compose.openMenu("Задолженности")
        compose.waitForText("Пересдач:")
        val sem = if (LocalDate.now().monthValue in 2..7) 2 else 1
        val debts = StubData.students[0].debts.filter { it.sem == 0 || it.sem == sem }
        compose.onNodeWithText("Иванов Иван Иванович").assertExists()
        compose.onNodeWithText("Пересдач: ${debts.size}").assertExists()
        StubData.students[0].debts.forEach { assertEquals(if (it in debts) 1 else 0, count(it.discipline)) }
        compose.onNodeWithText("Экзамен").assertExists()
    }

    @Test
    fun notificationsListedAndMarkedSeen() {
        compose.openMenu("Уведомления")
        compose.waitForText("Пересдача по физике")
        StubData.notices.forEach { compose.onNodeWithText(it.title).assertExists() }
        assertEquals(StubData.notices.maxOf { it.id }, TokenStore(app).getLastSeenNotificationId())
    }

    @Test
    fun bugReportIsSentButNotWhenBlank() {
        compose.openMenu("Сообщить о проблеме")
        compose.onNodeWithText("Описание проблемы").performTextInput("   ")
        compose.onNodeWithText("Отправить").assertIsNotEnabled().performClick()
        compose.onNodeWithText("Описание проблемы").performTextReplacement("Не открывается расписание")
        compose.onNodeWithText("Отправить").performClick()
        compose.waitForText("Спасибо! Сообщение отправлено.")
        val r = StubServer.bugReports.single()
        assertEquals(listOf("student1", "Не открывается расписание", "0.4.1"), listOf(r.login, r.message, r.appVersion))
    }

    @Test
    fun about() {
        compose.openMenu("О приложении")
        compose.onNodeWithText("NEFU HUB").assertExists()
        compose.onAllNodesWithText("О приложении").assertCountEquals(1)
    }

    @Test
    fun settings() {
        compose.openMenu("Настройки")
        compose.onNodeWithText("Версия 0.4.1").assertExists()
        compose.onAllNodesWithText("Настройки").assertCountEquals(1)
    }
}
