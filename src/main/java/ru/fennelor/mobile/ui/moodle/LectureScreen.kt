/*
 * Shows a Moodle lecture as a Compose screen. It collects the view model's state and asks the view
 * model to load the given course and module. It then shows a spinner, an error message or the
 * lecture HTML in a WebView. The top bar's back button calls onBack.
 */
package ru.fennelor.mobile.ui.moodle

import android.webkit.WebView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Экран лекции Moodle.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LectureScreen(
    courseId: Int,
    moduleId: Int,
    viewModel: LectureViewModel = viewModel(),
    onBack: () -> Unit,
) {
    // collectAsState turns the view model's state into Compose state, so each new value recomposes
    // the screen.
    val state by viewModel.state.collectAsState()
    // Keyed on both ids, this runs load once on first composition and again only when courseId or
    // moduleId changes, so recompositions caused by state updates do not reload.
    LaunchedEffect(courseId, moduleId) { viewModel.load(courseId, moduleId) }

    // The title is the loaded lecture's title, or "Лекция" while loading or after an error.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text((state as? LectureUiState.Loaded)?.title ?: "Лекция", maxLines = 1) },
                navigationIcon = { IconButton(onClick = onBack) { Text("←", fontSize = 22.sp) } },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Binding the state to s lets each branch use that state's own fields. In the Loaded
            // branch, update runs on recomposition and reloads the HTML wrapped in a styled body,
            // resolving relative links against the base URL.
            when (val s = state) {
                is LectureUiState.Loading -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator() }
                is LectureUiState.Error -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    // Shows the view model's message in the theme's error colour.
                    Text("Ошибка: ${s.message}", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                }
                is LectureUiState.Loaded -> {
                    // Простой htmlrenderer в WebView (без интерсепций ссылок).
                    AndroidView(
                        modifier = Modifier.fillMaxSize(),
                        factory = { ctx ->
                            WebView(ctx).apply {
                                // factory runs only when the WebView is created, so this font size
                                // is set once while update replaces the content.
                                settings.defaultFontSize = 16
                            }
                        },
                        update = { wv ->
                            wv.loadDataWithBaseURL(
                                "https://lms.example/",
                                "<html><body style=\"font-family:sans-serif;padding:12px;\">${s.html}</body></html>",
                                "text/html",
                                "UTF-8",
                                null,
                            )
                        },
                    )
                }
            }
        }
    }
}
