/*
 * Loads a student's weekly schedule and turns it into screen state. load() first shows any cached
 * copy, marked as refreshing. It then asks EIOS for the current group and fetches that week's
 * lessons. On success it publishes the new state, saves it to the cache and refreshes the widgets.
 * On failure it falls back to the cache, marked offline, or to an error. The top-level helpers
 * build six Monday–Saturday tabs, each listing its lessons and "gap" items, plus a week label.
 */
package ru.fennelor.mobile.ui.schedule

import android.app.Application
import androidx.glance.appwidget.updateAll
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException
import ru.fennelor.mobile.data.cache.ScheduleCache
import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.Lesson
import ru.fennelor.mobile.data.model.RaspData
import ru.fennelor.mobile.data.network.EiosApi
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.UpdateNetworkModule
import ru.fennelor.mobile.data.network.XlsxScheduleApi
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import ru.fennelor.mobile.widget.ScheduleWidget

class ScheduleViewModel(application: Application) : AndroidViewModel(application) {

    private val api: EiosApi = NetworkModule.create(application)
    private val xlsxApi: XlsxScheduleApi = UpdateNetworkModule.createXlsxSchedule()
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    /**
     * Starts as Loading; the load() call in init replaces it.
     */
    private val _state = MutableStateFlow<ScheduleUiState>(ScheduleUiState.Loading)
    val state: StateFlow<ScheduleUiState> = _state

    private val _updateMessage = MutableStateFlow<String?>(null)
    val updateMessage: StateFlow<String?> = _updateMessage

    init {
        load()
    }

    // Falls back to the EIOS API only when the XLSX schedule service answers 404.
    private suspend fun fetchRasp(group: CurrentGroup, queryDate: LocalDate): RaspData =
        try {
            // A missing data body becomes an IllegalStateException. That is not an HttpException,
            // so it skips the EIOS fallback and reaches load()'s catch.
            xlsxApi.rasp(group.name, queryDate.format(dateFormatter)).data
                ?: throw IllegalStateException("Пустой ответ расписания")
        } catch (error: HttpException) {
            // Every HTTP status other than 404 is rethrown. The XLSX service is queried by group
            // name, while EIOS is queried by group id.
            if (error.code() != 404) throw error
            api.rasp(group.id, queryDate.format(dateFormatter)).data
                ?: throw IllegalStateException("Пустой ответ расписания")
        }

    fun load() {
        viewModelScope.launch {
            // The cache is read before any network call, so stored data appears while the fetch
            // runs.
            val cached = ScheduleCache.load(getApplication())

            if (cached != null) {
                _state.value = buildScheduleState(
                    group = cached.group,
                    rasp = cached.rasp,
                    isOffline = false,
                    cachedAtMillis = cached.cachedAt,
                    isRefreshing = true
                )
            } else {
                _state.value = ScheduleUiState.Loading
            }

            try {
                // The group always comes from EIOS, even when the lessons come from the XLSX
                // service. A failure here goes to the catch below.
                val group = api.currentUserRasp().data
                    ?: throw IllegalStateException("Не удалось определить группу")

                // On Sunday the schedule for the coming week is shown.
                var targetDate = LocalDate.now()
                if (targetDate.dayOfWeek == DayOfWeek.SUNDAY) targetDate = targetDate.plusDays(1)
                val rasp = fetchRasp(group, targetDate)

                // No notice on first launch (no cache). It appears only when the fetched lesson
                // list differs from the cached one.
                val hadUpdate = cached != null && cached.rasp.lessons != rasp.lessons
                if (hadUpdate) showUpdateMessage("Расписание обновлено")

                _state.value = buildScheduleState(
                    group = group,
                    rasp = rasp,
                    isOffline = false,
                    cachedAtMillis = null
                )

                ScheduleCache.save(getApplication(), group, rasp)
                ScheduleWidget().updateAll(getApplication())
            } catch (error: Exception) {
                // Any exception lands here. With a cache, the cached data is shown as offline with
                // its timestamp, and isRefreshing reverts to its default of false.
                if (cached != null) {
                    _state.value = buildScheduleState(
                        group = cached.group,
                        rasp = cached.rasp,
                        isOffline = true,
                        cachedAtMillis = cached.cachedAt
                    )
                } else {
                    _state.value = ScheduleUiState.Error(friendlyErrorMessage(error))
                }
            }
        }
    }

    /**
     * The delayed clear only fires if the same text is still shown. A newer message set within the
     * 2.5 s is not erased by the older timer.
     */
    private fun showUpdateMessage(text: String) {
        _updateMessage.value = text
        viewModelScope.launch {
            delay(2500)
            if (_updateMessage.value == text) _updateMessage.value = null
        }
    }
}

/**
 * Keys match DayOfWeek.value (Monday = 1). Sunday (7) has no tab, so lessons numbered 7 are never
 * shown. mapOf keeps insertion order, so tabs run Monday to Saturday.
 */
private val DAY_NAMES = mapOf(
    1 to "Понедельник",
    2 to "Вторник",
    3 to "Среда",
    4 to "Четверг",
    5 to "Пятница",
    6 to "Суббота",
)

/** Сокращения типа пары, с которых может начинаться строка дисциплины. */
private val LESSON_TYPE_PREFIXES = listOf("Лек", "Лаб", "Пр", "Сем", "Конс", "Экз", "Зач", "КР", "КП")

/** Отделяет тип пары («Лек.», «Пр.»…) от названия дисциплины; если тип не распознан — он null. */
private fun splitTypeAndSubject(raw: String): Pair<String?, String> {
    val s = raw.trim()
    // Takes the text before the first space and strips trailing dots. The match is
    // case-insensitive, and the returned type is the token as written. Example: "Лек. Математика,"
    // gives "Лек" and "Математика".
    val first = s.substringBefore(' ').trimEnd('.')
    return if (LESSON_TYPE_PREFIXES.any { it.equals(first, ignoreCase = true) }) {
        first to s.substringAfter(' ').trim().trim(',').trim()
    } else {
        null to s
    }
}

/**
 * Week type 1 means odd and 2 means even; any other value gives no label.
 */
private fun weekParityLabel(weekType: Int): String? = when (weekType) {
    1 -> "Нечётная"
    2 -> "Чётная"
    else -> null
}

/** Минуты между двумя временами «HH:mm»; при ошибке разбора — 0. */
private fun minutesBetween(start: String, end: String): Long =
    try {
        // LocalTime.parse uses ISO format. Example: "10:10" to "11:40" gives 90. If end is before
        // start, the result is negative.
        Duration.between(LocalTime.parse(start), LocalTime.parse(end)).toMinutes()
    } catch (e: Exception) {
        0L
    }

/**
 * Examples: 90 gives "1 ч 30 мин", 60 gives "1 ч", 0 gives "0 мин".
 */
private fun formatDuration(totalMinutes: Long): String {
    val hours = totalMinutes / 60
    val minutes = totalMinutes % 60
    return when {
        hours > 0 && minutes > 0 -> "$hours ч $minutes мин"
        hours > 0 -> "$hours ч"
        else -> "$minutes мин"
    }
}

/** Пары дня вместе с «окнами» — пропущенными номерами пар между первой и последней. */
private fun buildDayItems(
    lessons: List<LessonView>,
    timeByLessonNumber: Map<Int, Pair<String, String>>,
): List<ScheduleItem> {
    if (lessons.isEmpty()) return emptyList()
    // Lessons without a number are left out of gap detection. Example: numbers {1, 3, 4} yield one
    // gap, number 2, but only if some lesson in the week has a time for number 2. Gaps without a
    // known time are dropped.
    val numbers = lessons.mapNotNull { it.lessonNumber }.toSet()
    val gaps = if (numbers.isEmpty()) {
        emptyList()
    } else {
        (numbers.min()..numbers.max())
            .filter { it !in numbers }
            .mapNotNull { number ->
                timeByLessonNumber[number]?.let { (start, end) ->
                    start to ScheduleItem.GapItem(start, end, number, formatDuration(minutesBetween(start, end)))
                }
            }
    }
    // Items are merged by comparing start-time strings, which orders correctly for zero-padded
    // "HH:mm". The sort is stable, so a lesson stays ahead of a gap with the same start.
    val lessonItems = lessons.map { it.startTime to ScheduleItem.LessonItem(it) }
    return (lessonItems + gaps)
        .sortedBy { it.first }
        .map { it.second }
}

private fun Lesson.toView(): LessonView {
    val (type, subject) = splitTypeAndSubject(subjectRaw)
    // Uses the short teacher name if it is not blank, otherwise the full name, followed by the
    // position if it is not blank. Nulls are dropped, so the result can be an empty string.
    val teacher = listOfNotNull(
        teacherShort?.takeIf { it.isNotBlank() } ?: teacherFull,
        position?.takeIf { it.isNotBlank() },
    ).joinToString(", ")
    return LessonView(startTime, endTime, lessonNumber, type, subject, teacher, room, substitution)
}

internal fun buildScheduleState(
    group: CurrentGroup,
    rasp: RaspData,
    isOffline: Boolean,
    cachedAtMillis: Long?,
    isRefreshing: Boolean = false,
): ScheduleUiState.Loaded {
    // The date is taken at build time, so cached states rebuilt later show "today" relative to
    // now.
    val today = LocalDate.now()
    // В воскресенье показываем наступающую неделю.
    val anchor = if (today.dayOfWeek == DayOfWeek.SUNDAY) today.plusDays(1) else today
    // On Sunday, todayNumber is 7 and matches no tab, so no tab is captioned "today", while Monday
    // gets "tomorrow".
    val todayNumber = today.dayOfWeek.value
    val tomorrowNumber = today.plusDays(1).dayOfWeek.value
    // Moves to the Monday of the anchor's ISO week. On Sunday the anchor is already the next
    // Monday, which matches the date load() queries.
    val monday = anchor.with(DayOfWeek.MONDAY)
    val dateFormatter = DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))

    val byDay = rasp.lessons.groupBy { it.weekDayNumber }
    // For a duplicate lesson number, toMap keeps the last lesson's times.
    val timeByLessonNumber = rasp.lessons.mapNotNull { lesson ->
        lesson.lessonNumber?.let { it to (lesson.startTime to lesson.endTime) }
    }.toMap()

    val days = DAY_NAMES.map { (dayNumber, name) ->
        val isToday = dayNumber == todayNumber
        val caption = when {
            isToday -> "Сегодня"
            dayNumber == tomorrowNumber -> "Завтра"
            else -> null
        }
        val views = (byDay[dayNumber] ?: emptyList())
            .sortedBy { it.startTime }
            .map { it.toView() }
        // Saturday (6) is Monday plus five days.
        val date = monday.plusDays((dayNumber - 1).toLong())
        val items = buildDayItems(views, timeByLessonNumber)
        DayTab(dayNumber, name, caption, date.format(dateFormatter), isToday, items)
    }

    // On Sunday the selected tab is Monday (tomorrowNumber 1).
    val selectedDay = if (todayNumber in 1..6) todayNumber else tomorrowNumber

    // The first non-zero weekType decides parity. If every value is 0, or there are no lessons,
    // the label is only the date range.
    val weekType = rasp.lessons.map { it.weekType }.firstOrNull { it != 0 }
    val parity = weekParityLabel(weekType ?: 0)
    val saturday = monday.plusDays(5)
    val rangeFormatter = DateTimeFormatter.ofPattern("dd.MM")
    // Produces "dd.MM–dd.MM" for Monday through Saturday.
    val range = monday.format(rangeFormatter) + "–" + saturday.format(rangeFormatter)
    val weekLabel = if (parity != null) "$parity ($range)" else range

    return ScheduleUiState.Loaded(
        group.name,
        weekLabel,
        days,
        selectedDay,
        isOffline,
        cachedAtMillis,
        rasp.lastUpdated,
        isRefreshing,
    )
}
