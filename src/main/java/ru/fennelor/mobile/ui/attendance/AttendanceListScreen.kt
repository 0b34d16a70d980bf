/*
 * Shows the attendance journals held in AttendanceViewModel.listState as a screen with a top bar
 * and a back button. The state flow is collected, and its subtype picks what to draw: a spinner,
 * an error text, an empty-list message or a list of journal cards. Tapping a card passes that
 * journal's id to onOpenSubject. Navigation is left to the caller through onBack and
 * onOpenSubject. SubjectRow draws one card from a JournalListItem.
 */
package ru.fennelor.mobile.ui.attendance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.fennelor.mobile.data.model.JournalListItem

/**
 * When no view model is passed, viewModel() supplies one scoped to the current
 * ViewModelStoreOwner. The callbacks are the screen's only way out to navigation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttendanceListScreen(
    viewModel: AttendanceViewModel = viewModel(),
    onBack: () -> Unit,
    onOpenSubject: (Int) -> Unit,
) {
    // collectAsState recomposes the screen each time listState emits a new value.
    val state by viewModel.listState.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Посещаемость") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // A null content description leaves the back icon without an accessibility
                        // label.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                    }
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize()) {
            // Binding the value to s lets each branch smart-cast, which the delegated state
            // property cannot do. Any subtype not listed falls to the final else and draws
            // nothing.
            when (val s = state) {
                is AttendanceListUiState.Loading -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator() }

                is AttendanceListUiState.Error -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        "Ошибка: ${s.message}",
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.padding(16.dp),
                    )
                }

                is AttendanceListUiState.Loaded -> {
                    // An empty Loaded list shows a placeholder message instead of an empty
                    // LazyColumn.
                    if (s.items.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                "Журналов пока нет",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    } else {
                        // Collapsed view shows the first 5 journals; the button toggles the full list.
                        var expanded by remember { mutableStateOf(false) }
                        // With 12 items the collapsed list shows 5 and the expanded one shows all
                        // 12. With 3 items take(5) returns all 3. The expanded flag is remembered
                        // inside this branch, so it resets to false whenever the branch leaves
                        // composition, for example after a pass through Loading.
                        val visible = if (expanded) s.items else s.items.take(5)
                        LazyColumn(
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // The count and the index both come from visible, so the rows match
                            // what is shown, not the full list.
                            items(visible.size) { i ->
                                val item = visible[i]
                                // The callback receives the journal's id, not its position in the
                                // list.
                                SubjectRow(item) { onOpenSubject(item.id) }
                            }
                            // The toggle appears only above 5 items. At exactly 5 the collapsed
                            // list already shows everything.
                            if (s.items.size > 5) {
                                item {
                                    TextButton(
                                        onClick = { expanded = !expanded },
                                        modifier = Modifier.fillMaxWidth(),
                                    ) {
                                        // The label follows expanded, so the same button reads as
                                        // either collapse or expand.
                                        Text(
                                            if (expanded) "Свернуть"
                                            else "Показать больше",
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                else -> Unit
            }
        }
    }
}

/**
 * Builds a clickable card with a bold title line and, when present, a teacher line and a
 * marked-dates line.
 */
@Composable
private fun SubjectRow(item: JournalListItem, onClick: () -> Unit) {
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)),
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            // A null type becomes empty, and the outer trim drops the leading space. For example,
            // type " Лек " and dis "Math" give "Лек Math", while a null type with dis "Math" gives
            // "Math".
            Text(
                "${(item.type ?: "").trim()} ${item.dis}".trim(),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            // The teacher line is drawn only when prepodName is non-null.
            item.prepodName?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The dates line is left out when strDates is null. Otherwise its text appears after
            // the "Отмечено:" label.
            item.strDates?.let {
                Text(
                    "Отмечено: $it",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
