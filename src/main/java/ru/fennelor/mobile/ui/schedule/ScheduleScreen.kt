/*
 * Shows the group's week schedule, with one tab per day. ScheduleScreen collects the schedule
 * state and a separate update message, which it shows as a snackbar. A Loaded state goes to
 * LoadedSchedule, which picks the selected day and hands that day's items to DayItems. DayItems
 * draws lesson cards through LessonCard and one-line gaps. The Error state offers a retry through
 * viewModel.load().
 */
package ru.fennelor.mobile.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats the day of month without padding, the full month name in Russian and a 24-hour time. It
 * is used only for the cached-at line.
 */
private val CACHED_AT_FORMAT = DateTimeFormatter.ofPattern("d MMMM, HH:mm", Locale("ru"))

/**
 * Расписание группы на неделю: вкладка на каждый день, пары и «окна» между ними.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScheduleScreen(viewModel: ScheduleViewModel = viewModel()) {
    val state by viewModel.state.collectAsState()
    val updateMessage by viewModel.updateMessage.collectAsState()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on the message, so each new non-null text shows one snackbar. A null message shows
    // nothing, and the same text twice in a row does not show it again.
    LaunchedEffect(updateMessage) { updateMessage?.let { snackbarHostState.showSnackbar(it) } }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Расписание") }) },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when (val s = state) {
                is ScheduleUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is ScheduleUiState.Error -> Column(
                    Modifier.fillMaxSize().padding(16.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Ошибка: ${s.message}", color = MaterialTheme.colorScheme.error)
                    // The retry calls load on the same view model, and the result arrives through
                    // state just like the first load.
                    TextButton(onClick = { viewModel.load() }) { Text("Повторить") }
                }
                is ScheduleUiState.Loaded -> LoadedSchedule(s)
            }
        }
    }
}

/**
 * With weekdays 1 to 6 in the tabs and a defaultSelectedDay of 7, indexOfFirst gives -1 and
 * coerceAtLeast turns that into tab 0. The remember has no key, so a later Loaded passed to the
 * same call keeps the earlier index.
 */
@Composable
private fun LoadedSchedule(s: ScheduleUiState.Loaded) {
    // defaultSelectedDay is a weekday number; a day without a tab falls back to the first tab.
    var selected by remember { mutableIntStateOf(s.days.indexOfFirst { it.dayOfWeek == s.defaultSelectedDay }.coerceAtLeast(0)) }
    val hint = MaterialTheme.colorScheme.onSurfaceVariant
    Column(Modifier.fillMaxSize()) {
        Column(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Text(s.groupName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            Text(s.weekInfo, color = hint)
            // The offline warning and the cached time are separate lines, and each appears only
            // when its own field calls for it.
            if (s.isOffline) Text("Нет сети — показано сохранённое расписание", color = MaterialTheme.colorScheme.error)
            s.cachedAtMillis?.let {
                // Epoch milliseconds are converted to wall time in the device's current zone
                // before formatting.
                val at = Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(CACHED_AT_FORMAT)
                Text("Сохранено: $at", color = hint, style = MaterialTheme.typography.bodySmall)
            }
            s.lastUpdatedLabel?.let { Text("Обновлено: $it", color = hint, style = MaterialTheme.typography.bodySmall) }
        }
        // An empty day list shows only the header, with no tab row and no items.
        if (s.days.isNotEmpty()) {
            // Clamped because the remembered index can outlast a change to days. With 6 days and
            // tab 5 selected, a new state with 3 days reads tab 2.
            val index = selected.coerceIn(0, s.days.lastIndex)
            ScrollableTabRow(selectedTabIndex = index, edgePadding = 8.dp) {
                s.days.forEachIndexed { i, day ->
                    Tab(selected = i == index, onClick = { selected = i }) {
                        Column(Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(day.name)
                            day.suffix?.let { Text(it, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary) }
                            Text(day.dateLabel, style = MaterialTheme.typography.labelSmall, color = hint)
                        }
                    }
                }
            }
            DayItems(s.days[index].items)
        }
    }
}

@Composable
private fun DayItems(items: List<ScheduleItem>) {
    val hint = MaterialTheme.colorScheme.onSurfaceVariant
    // An empty day shows a centred placeholder and returns early, so no LazyColumn is created.
    if (items.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("Пар нет", color = hint) }
        return
    }
    LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Items keep their given order. Lessons become cards, and a gap becomes one muted text
        // line naming the period, start and end time, and durationLabel.
        items(items) { item ->
            when (item) {
                is ScheduleItem.LessonItem -> LessonCard(item.lesson)
                is ScheduleItem.GapItem -> Text(
                    "${item.periodNumber} пара — окно ${item.startTime}–${item.endTime} (${item.durationLabel})",
                    modifier = Modifier.padding(horizontal = 12.dp),
                    color = hint,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun LessonCard(lesson: LessonView) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("${lesson.startTime}–${lesson.endTime}", fontWeight = FontWeight.Bold)
                // Joins only the non-null parts: lesson number 2 with type "Лекция" gives "2 пара
                // · Лекция", and with no number only the type is shown.
                Text(
                    listOfNotNull(lesson.lessonNumber?.let { "$it пара" }, lesson.type).joinToString(" · "),
                    color = MaterialTheme.colorScheme.primary,
                )
            }
            Text(lesson.subject, style = MaterialTheme.typography.titleMedium)
            // Blank teacher or room strings are skipped rather than drawn as empty lines. A
            // substitution appears, in the error colour, only when it is present.
            if (lesson.teacherLine.isNotBlank()) Text(lesson.teacherLine, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (lesson.room.isNotBlank()) Text("Ауд. ${lesson.room}", color = MaterialTheme.colorScheme.onSurfaceVariant)
            lesson.substitution?.let { Text("Замена: $it", color = MaterialTheme.colorScheme.error) }
        }
    }
}
