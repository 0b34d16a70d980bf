/*
 * Builds today's WidgetState for the widget. It checks the login, gets the user's group from the
 * EIOS API, and loads that group's schedule from the XLSX service, using EIOS only when XLSX
 * answers HTTP 404. A successful load is written to ScheduleCache. Any exception falls back to the
 * cached schedule, marked offline, or to an error state when there is no cache. Lessons are
 * narrowed to today's weekday, sorted by start time, and split into lesson type and subject.
 */
package ru.fennelor.mobile.widget

import android.content.Context
import retrofit2.HttpException
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.cache.ScheduleCache
import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.RaspData
import ru.fennelor.mobile.data.network.EiosApi
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.UpdateNetworkModule
import ru.fennelor.mobile.data.network.XlsxScheduleApi
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// Lesson-type prefixes found in XLSX subjectRaw strings
private val LESSON_TYPE_PREFIXES = listOf(
    "Лек", "Лаб", "Пр", "Сем", "Конс", "Экз", "Зач", "КР", "КП",
)

/**
 * Splits subjectRaw into (type, subject).
 * "Лек Обеспечение ИБ" → ("Лек", "Обеспечение ИБ")
 * "Ознакомительная практика" → (null, "Ознакомительная практика")
 */
private fun splitTypeAndSubject(raw: String): Pair<String?, String> {
    // For "Лаб. Физика" the first token is "Лаб" once the trailing dot is trimmed, so it matches
    // and the returned type carries no dot.
    val firstToken = raw.trim().substringBefore(' ').trimEnd('.')
    return if (LESSON_TYPE_PREFIXES.any { it.equals(firstToken, ignoreCase = true) }) {
        // For "Пр , Химия" the steps give ", Химия", then " Химия", then "Химия". A single word
        // such as "Лек" has no space, so substringAfter returns the whole string and the result is
        // ("Лек", "Лек").
        firstToken to raw.trim().substringAfter(' ').trim().trim(',').trim()
    } else {
        // When the first token is not a known prefix, the whole trimmed string becomes the
        // subject.
        null to raw.trim()
    }
}

private fun buildWidgetState(
    groupName: String,
    rasp: RaspData,
    isOffline: Boolean,
): WidgetState {
    // Only the weekday of today is used for filtering, so lessons are picked by weekDayNumber
    // alone and not by date.
    val today = LocalDate.now()
    // dayOfWeek.value: Mon=1 .. Sun=7, matching API weekDayNumber
    val todayWeekDay = today.dayOfWeek.value

    // On a Wednesday todayWeekDay is 3, so only lessons with weekDayNumber 3 remain. They are then
    // ordered by startTime.
    val todayLessons = rasp.lessons
        .filter { it.weekDayNumber == todayWeekDay }
        .sortedBy { it.startTime }
        .map { l ->
            val (type, subject) = splitTypeAndSubject(l.subjectRaw)
            WidgetLesson(
                time = "${l.startTime}–${l.endTime}",
                type = type,
                subject = subject,
                room = l.room,
            )
        }

    // With a Russian locale, "d MMMM" gives an unpadded day and the full month name, such as "5
    // марта".
    val dateLabel = today.format(DateTimeFormatter.ofPattern("d MMMM", Locale("ru")))
    return WidgetState.Loaded(
        groupName = groupName,
        dateLabel = dateLabel,
        lessons = todayLessons,
        isOffline = isOffline,
    )
}

// ── Data fetching: XLSX schedule first, EIOS on 404 ─────

private suspend fun fetchRasp(
    api: EiosApi,
    xlsxApi: XlsxScheduleApi,
    group: CurrentGroup,
    dateStr: String,
): RaspData {
    // The XLSX service is keyed by the group's name, while the EIOS fallback below uses the
    // group's id.
    return try {
        xlsxApi.rasp(group = group.name, date = dateStr).data
            ?: error("Пустой ответ расписания")
    } catch (e: HttpException) {
        // Any other HTTP failure is rethrown to fetchTodaySchedule's catch, which turns to the
        // cache. A null body from either source throws through error() and takes the same path.
        if (e.code() != 404) throw e
        api.rasp(groupId = group.id, date = dateStr).data
            ?: error("Пустой ответ расписания")
    }
}

suspend fun fetchTodaySchedule(context: Context): WidgetState {
    return try {
        val tokenStore = TokenStore(context)
        // Returns before the try's catch can act, so a logged-out user never sees cached data.
        if (!tokenStore.isLoggedIn) return WidgetState.NotLoggedIn

        val api = NetworkModule.create(context)
        val xlsxApi = UpdateNetworkModule.createXlsxSchedule()
        // A missing group is returned as an Error directly, so this case also skips the cache
        // fallback.
        val group = api.currentUserRasp().data
            ?: return WidgetState.Error("Нет данных группы")

        val today = LocalDate.now()
        val dateStr = today.format(DateTimeFormatter.ISO_LOCAL_DATE)

        val rasp = fetchRasp(api, xlsxApi, group, dateStr)
        // The cache is saved only after a full successful fetch, so it always holds a group
        // together with its schedule.
        ScheduleCache.save(context, group, rasp)   // keeps shared cache warm
        buildWidgetState(group.name, rasp, isOffline = false)
    } catch (e: Exception) {
        val cached = ScheduleCache.load(context)
        if (cached != null) {
            // The cached group and schedule are rebuilt against today's date and flagged offline
            // for the banner in WidgetContent.
            buildWidgetState(cached.group.name, cached.rasp, isOffline = true)
        } else {
            // Reached only when both the live fetch and the cache yield nothing.
            WidgetState.Error(friendlyErrorMessage(e))
        }
    }
}
