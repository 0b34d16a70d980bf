package ru.fennelor.mobile.ui.schedule

import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.Lesson
import ru.fennelor.mobile.data.model.RaspData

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
    val first = s.substringBefore(' ').trimEnd('.')
    return if (LESSON_TYPE_PREFIXES.any { it.equals(first, ignoreCase = true) }) {
        // For example, "Лек. Математика," gives type "Лек" and subject "Математика".
        first to s.substringAfter(' ').trim().trim(',').trim()
    } else {
        null to s
    }
}

private fun weekParityLabel(weekType: Int): String? = when (weekType) {
    1 -> "Нечётная"
    2 -> "Чётная"
    else -> null
}

/** Минуты между двумя временами «HH:mm»; при ошибке разбора — 0. */
private fun minutesBetween(start: String, end: String): Long =
    try {
        Duration.between(LocalTime.parse(start), LocalTime.parse(end)).toMinutes()
    } catch (e: Exception) {
        0L
    }

private fun formatDuration(totalMinutes: Long): String {
    // For example, 95 minutes gives "1 ч 35 мин" and 120 gives "2 ч".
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
    val numbers = lessons.mapNotNull { it.lessonNumber }.toSet()
    // If no lesson has a number, no gaps are computed. A missing number whose time is unknown is
    // skipped.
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
    val lessonItems = lessons.map { it.startTime to ScheduleItem.LessonItem(it) }
    // Sorting compares "HH:mm" strings, so times must be zero-padded to order correctly; each gap
    // is placed at its own start time.
    return (lessonItems + gaps)
        .sortedBy { it.first }
        .map { it.second }
}

private fun Lesson.toView(): LessonView {
    val (type, subject) = splitTypeAndSubject(subjectRaw)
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
    val today = LocalDate.now()
    // В воскресенье показываем наступающую неделю.
    val anchor = if (today.dayOfWeek == DayOfWeek.SUNDAY) today.plusDays(1) else today
    // On Sunday this is 7 and matches no tab, so no "Сегодня" caption appears; on Saturday
    // tomorrowNumber is 7, so no "Завтра" either.
    val todayNumber = today.dayOfWeek.value
    val tomorrowNumber = today.plusDays(1).dayOfWeek.value
    val monday = anchor.with(DayOfWeek.MONDAY)
    val dateFormatter = DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))

    val byDay = rasp.lessons.groupBy { it.weekDayNumber }
    // If a lesson number appears several times, toMap keeps the last lesson's times.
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
        // Day 1 maps to Monday and day 6 to Saturday of the anchor week.
        val date = monday.plusDays((dayNumber - 1).toLong())
        val items = buildDayItems(views, timeByLessonNumber)
        DayTab(dayNumber, name, caption, date.format(dateFormatter), isToday, items)
    }

    // On Sunday todayNumber is 7, which has no tab, so Monday (tomorrowNumber 1) is selected
    // instead.
    val selectedDay = if (todayNumber in 1..6) todayNumber else tomorrowNumber

    // The first non-zero weekType sets the parity. If every value is 0, the label shows only the
    // date range.
    val weekType = rasp.lessons.map { it.weekType }.firstOrNull { it != 0 }
    val parity = weekParityLabel(weekType ?: 0)
    val saturday = monday.plusDays(5)
    val rangeFormatter = DateTimeFormatter.ofPattern("dd.MM")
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
