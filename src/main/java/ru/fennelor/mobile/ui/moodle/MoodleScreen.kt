/*
 * Shows the user's Moodle courses by reading a state flow from MoodleViewModel and drawing one of
 * four views: a spinner, a message that the learning system is not linked, an error text, or a
 * scrolling list of course cards. Each card shows the course name and, when a progress value
 * exists, a status line and a two-colour progress bar. Tapping a card passes the course id and
 * full name to onOpenCourse, and the back arrow calls onBack.
 */
package ru.fennelor.mobile.ui.moodle

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.fennelor.mobile.data.model.MoodleCourse

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoodleScreen(
    viewModel: MoodleViewModel = viewModel(),
    onBack: () -> Unit,
    onOpenCourse: (courseId: Int, courseName: String) -> Unit,
) {
    // collectAsState makes the screen recompose each time the view model emits a new state.
    val state by viewModel.state.collectAsState()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Курсы Moodle") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Назад") }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // The state is copied into a local so that smart casts work: a delegated property
            // cannot be smart-cast, but s can, which gives access to s.message and s.courses.
            when (val s = state) {
                is MoodleUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is MoodleUiState.NotLinked -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        "Не удалось подключить СДО при входе. Выйдите из аккаунта в профиле и войдите заново.",
                        modifier = Modifier.padding(24.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                is MoodleUiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Ошибка: ${s.message}", modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error)
                }
                is MoodleUiState.Loaded -> {
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // No key is given, so items are tracked by their position in the list.
                        items(s.courses) { c ->
                            CourseCard(c) { onOpenCourse(c.id, c.fullname) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun CourseCard(c: MoodleCourse, onClick: () -> Unit) {
    // The clip rounds the card's visible edges to 14dp corners.
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))) {
        Column(Modifier.padding(12.dp)) {
            Text(c.fullname, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            // When progress is null, the card shows only the title, with no status line and no
            // bar.
            c.progress?.let { p ->
                Spacer4()
                // completed == true takes priority over the percentage; both false and null fall
                // through to the percent text. The bar is still drawn from p in both cases.
                val status = if (c.completed == true) "Пройден" else "Прогресс: $p%"
                Text(status, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer4()
                // The percentage is turned into a fraction: 45 gives 0.45, which ProgressBar then
                // clamps.
                ProgressBar(p / 100f)
            }
        }
    }
}

@Composable
private fun Spacer4() {
    // An empty fixed-height box serves as a 4dp vertical gap.
    Box(Modifier.height(4.dp))
}

@Composable
private fun ProgressBar(fraction: Float) {
    // The clamp keeps both Row weights above zero, because Compose rejects a weight of 0. For
    // example, 0% becomes 0.02, so a sliver of colour still shows, and 100% or more becomes 0.98.
    val f = fraction.coerceIn(0.02f, 0.98f)
    Row(
        modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
    ) {
        // The two weights always add up to 1, so the width is split in proportion. With f = 0.45,
        // 45% of the bar is primary and 55% is primaryContainer.
        Box(Modifier.weight(f).fillMaxHeight().background(MaterialTheme.colorScheme.primary))
        Box(Modifier.weight(1f - f).fillMaxHeight().background(MaterialTheme.colorScheme.primaryContainer))
    }
}
