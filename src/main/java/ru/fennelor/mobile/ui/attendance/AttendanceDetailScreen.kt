package ru.fennelor.mobile.ui.attendance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Отметки одного журнала: предмет, преподаватель и каждое занятие с его статусом.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AttendanceDetailScreen(
    journalId: Int,
    viewModel: AttendanceViewModel = viewModel(),
    onBack: () -> Unit,
) {
    val state by viewModel.detailState.collectAsState()
    // Keyed on journalId, so the journal loads once per id, not on every recomposition.
    LaunchedEffect(journalId) { viewModel.loadDetail(journalId) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Посещаемость") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
                    }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when (val s = state) {
                is AttendanceDetailUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is AttendanceDetailUiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Ошибка: ${s.message}", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                }
                is AttendanceDetailUiState.Loaded -> LazyColumn(
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    item {
                        Text(s.subject, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                        s.teacher?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
                    }
                    items(s.marks) { mark ->
                        Card(Modifier.fillMaxWidth()) {
                            Row(
                                Modifier.fillMaxWidth().padding(12.dp),
                                horizontalArrangement = Arrangement.SpaceBetween,
                            ) {
                                Text("${mark.date}, ${mark.hourNumber} пара")
                                // An absence is a mark too, so it is checked before isMarked.
                                when {
                                    mark.isAbsence -> Text("Отсутствовал", color = MaterialTheme.colorScheme.error)
                                    mark.isMarked -> Text("Присутствовал", color = MaterialTheme.colorScheme.primary)
                                    else -> Text("Не отмечено", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
