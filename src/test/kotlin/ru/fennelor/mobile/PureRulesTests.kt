package ru.fennelor.mobile

import java.io.IOException
import java.net.SocketTimeoutException
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.Lesson
import ru.fennelor.mobile.data.model.RaspData
import ru.fennelor.mobile.data.network.ConnectionBannerState.Hidden
import ru.fennelor.mobile.data.network.ConnectionBannerState.ProxyConnected
import ru.fennelor.mobile.data.network.ConnectionBannerState.TryingProxy
import ru.fennelor.mobile.data.network.ConnectivityStatus
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import ru.fennelor.mobile.ui.common.formatYakutskDateTime
import ru.fennelor.mobile.ui.schedule.ScheduleItem.GapItem
import ru.fennelor.mobile.ui.schedule.ScheduleItem.LessonItem
import ru.fennelor.mobile.ui.schedule.buildScheduleState
import ru.fennelor.mobile.ui.update.isNewer

/** Rules of the schedule screen: lesson type, gaps, week parity, the selected day. */
class ScheduleRulesTest {
    private fun lesson(day: Int, n: Int, subject: String, start: String, end: String, week: Int = 0) =
        Lesson(n, "", start, end, "", "", day, subject, "T", null, null, "R", week, n, null, null, null)

    private fun build(vararg l: Lesson) =
        buildScheduleState(CurrentGroup("group", 1, "G"), RaspData(false, l.toList()), false, null)

    private val week = arrayOf(lesson(1, 1, "Лек. Математика,", "08:00", "09:35"),
        lesson(1, 3, "Практикум по физике", "11:40", "13:15"), lesson(2, 2, "Пр. Химия", "09:50", "11:25"))

    @Test
    fun splitsTypeFromSubject() {
        val views = build(*week).days[0].items.filterIsInstance<LessonItem>().map { it.lesson.type to it.lesson.subject }
        assertEquals(listOf("Лек" to "Математика", null to "Практикум по физике"), views)
    }

    @Test
    fun showsGapBetweenNumberedLessons() {
        val items = build(*week).days[0].items
        assertEquals(GapItem("09:50", "11:25", 2, "1 ч 35 мин"), items[1])
        assertEquals(3, items.size)
    }

    @Test
    fun labelsWeekParity() {
        assertTrue(build(lesson(1, 1, "Лек. А", "08:00", "09:35", 1)).weekInfo.startsWith("Нечётная"))
        assertTrue(build(lesson(1, 1, "Лек. А", "08:00", "09:35", 2)).weekInfo.startsWith("Чётная"))
        assertTrue(build(*week).weekInfo.matches(Regex("""\d\d\.\d\d–\d\d\.\d\d""")))
    }

    @Test
    fun selectsTodayInTheShownWeek() {
        val today = LocalDate.now()
        val sunday = today.dayOfWeek == DayOfWeek.SUNDAY
        val state = build(*week)
        assertEquals(if (sunday) 1 else today.dayOfWeek.value, state.defaultSelectedDay)
        val monday = (if (sunday) today.plusDays(1) else today).with(DayOfWeek.MONDAY)
        assertEquals(monday.format(DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))), state.days[0].dateLabel)
    }
}

/** Update check: version comparison. */
class UpdateVersionsTest {
    @Test
    fun comparesVersionsNumerically() {
        assertTrue(isNewer("0.10.0", "0.4.1"))
        assertTrue(isNewer("0.5", "0.4.9"))
        assertFalse(isNewer("0.5.0", "0.5"))
        assertFalse(isNewer("0.4.1", "0.10.0"))
    }
}

/** Error messages shown to the user. */
class FriendlyErrorMessageTest {
    @Test
    fun mapsFailuresToMessages() {
        fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody()))
        assertEquals("Сервер не отвечает, попробуйте позже", friendlyErrorMessage(SocketTimeoutException()))
        assertEquals("Нет подключения к интернету", friendlyErrorMessage(IOException()))
        assertEquals("Сессия истекла — войдите заново", friendlyErrorMessage(http(401)))
        assertEquals("Сервер ответил кодом 500", friendlyErrorMessage(http(500)))
        assertEquals("Пустой ответ", friendlyErrorMessage(IllegalStateException("Пустой ответ")))
    }
}

/** Dates shown in Yakutsk time. */
class YakutskDateFormatTest {
    @Test
    fun formatsInYakutskTime() {
        assertEquals("15 июля, 03:00", formatYakutskDateTime("2026-07-15T03:00:00+09:00"))
        assertEquals("15 июля, 03:00", formatYakutskDateTime("2026-07-14T18:00:00Z"))
        assertEquals("", formatYakutskDateTime(" "))
        assertEquals("", formatYakutskDateTime(null))
        assertEquals("вчера", formatYakutskDateTime("вчера"))
    }
}

/** Connection banner auto-hide. */
class ConnectivityStatusTest {
    @Test
    fun hidesAfterDelay() {
        ConnectivityStatus.show(ProxyConnected, autoHideAfterMs = 100)
        assertEquals(ProxyConnected, ConnectivityStatus.state.value)
        val end = System.currentTimeMillis() + 3000
        while (ConnectivityStatus.state.value != Hidden && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(Hidden, ConnectivityStatus.state.value)
    }

    @Test
    fun keepsStateThatReplacedIt() {
        ConnectivityStatus.show(ProxyConnected, autoHideAfterMs = 100)
        ConnectivityStatus.show(TryingProxy)
        Thread.sleep(400)
        assertEquals(TryingProxy, ConnectivityStatus.state.value)
    }
}
