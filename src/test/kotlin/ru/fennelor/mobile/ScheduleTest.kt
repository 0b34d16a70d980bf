/*
 * Drives MainActivity under Robolectric through the schedule tab. Each JUnit rule chain built by
 * stubs(...) signs in and runs its setup block before the compose rule launches the activity.
 * ScheduleTest seeds an empty cached schedule for group 501, so the first load has to replace it.
 * It then checks today's lessons, the week-parity header and the Wednesday gap, and relaunches
 * with EIOS unreachable to see the cached schedule. ProxyFallbackTest breaks only the EIOS address
 * and expects the schedule to arrive through the proxy address.
 */
package ru.fennelor.mobile

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.IsoFields
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fennelor.mobile.data.cache.ScheduleCache
import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.RaspData
import ru.fennelor.mobile.data.network.ConnectionBannerState
import ru.fennelor.mobile.data.network.ConnectivityStatus
import ru.fennelor.mobile.stubs.StubData

/** Job 3: the schedule tab (an older cache updated, today, the gap, the week parity), then the cached schedule offline. */
@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    /**
     * This is not a rule on its own. It runs inside the chain below, so the stubs, the sign-in and
     * the cache seeding all finish before the activity starts.
     */
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = stubs("student1", "secret1") {
        // This runs after StubsRule has signed in and before launch. The cached schedule has no
        // days, so the text "Расписание обновлено" can only come from the fresh load that replaces
        // it.
        ScheduleCache.save(app, CurrentGroup("group", 501, "ИМИ-Б-ИВТ-23"), RaspData(false, emptyList()))
    }.around(compose)

    /**
     * Scrolls the one node that supports scroll-to-index until a node with the text is composed.
     * It fails if there is no such node, so the call also works as an assertion.
     */
    private fun seeLesson(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    @Test
    fun showsTheWeekThenTheCacheOffline() {
        ConnectivityStatus.show(ConnectionBannerState.Hidden)
        // The week map only has keys 1 to 6 (Monday to Saturday), so getValue would throw for
        // Sunday (7). On a Sunday the test uses the next day, a Monday.
        val day = LocalDate.now().let { if (it.dayOfWeek == DayOfWeek.SUNDAY) it.plusDays(1) else it }
        // Moves back to the Monday of the same ISO week; a Wednesday gives the Monday two days
        // earlier.
        val monday = day.with(DayOfWeek.MONDAY)
        val group = StubData.groups.first { it.id == 501 }
        compose.waitForText(group.name)
        compose.waitForText("Расписание обновлено")
        // Slot subjects carry a type prefix, so "Лек. Физика" becomes "Физика" before it is
        // searched for.
        group.week.getValue(day.dayOfWeek.value).forEach { seeLesson(it.subject.substringAfter(". ")) }
        val dm = DateTimeFormatter.ofPattern("dd.MM")
        // An odd ISO week number gives "Нечётная" and an even one "Чётная"; for example, week 47
        // is odd.
        val parity = if (monday.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) % 2 == 1) "Нечётная" else "Чётная"
        // The header spans Monday to Saturday (five days later), both dates written as dd.MM and
        // joined by an en dash.
        compose.onNodeWithText("$parity (${monday.format(dm)}–${monday.plusDays(5).format(dm)})").assertExists()
        compose.onNodeWithText("Среда").performClick()
        // Group 501 has lessons 1 and 3 on Wednesday, so slot 2 (times[1], 09:50–11:25) is empty.
        // That gap lasts 95 minutes, which is 1 h 35 min.
        seeLesson("2 пара — окно 09:50–11:25 (1 ч 35 мин)")

        // Closes the first activity so that the launch below starts a fresh one, which has to read
        // the cache.
        compose.activityRule.scenario.close()
        System.setProperty("fennelor.eios.url", "http://localhost:1/eios/")
        // Clearing the proxy URL as well leaves no route to the schedule; with it in place, the
        // proxy would answer as it does in ProxyFallbackTest.
        System.clearProperty("fennelor.eios.proxyUrl")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Нет сети — показано сохранённое расписание")
            compose.onNodeWithText(group.name).assertExists()
        }
    }
}

/** Job 20: EIOS unreachable, the proxy address answers: the schedule loads and the banner says so. */
@RunWith(RobolectricTestRunner::class)
class ProxyFallbackTest {
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * ConnectivityStatus is reached statically, so its banner state outlives the test. The after
     * block hides the banner again once the activity has closed.
     */
    @get:Rule
    val rules: RuleChain = stubs("student1", "secret1", after = { ConnectivityStatus.show(ConnectionBannerState.Hidden) }) {
        ConnectivityStatus.show(ConnectionBannerState.Hidden)
        // Only the EIOS address is broken here; the proxy address stays as StubsRule set it.
        System.setProperty("fennelor.eios.url", "http://localhost:1/eios/")
    }.around(compose)

    @Test
    fun schedulesLoadThroughTheProxy() {
        compose.waitForText("Подключено через резервный адрес")
        compose.waitForText("ИМИ-Б-ИВТ-23")
    }
}
