/*
 * Shows one course's modules as a flat list, driven by the state flow of CourseDetailViewModel,
 * and asks the view model to load the course whenever the screen enters with a new courseId. The
 * state picks one of three views: a centred spinner, a centred error text, or a LazyColumn of
 * ModuleRow items built from every topic's modules. A tap on a row opens the module by its
 * modname, either through the navigation callbacks or through the system URI handler. Tapping a
 * completion toggle only stores the module in pendingToggle; the change reaches
 * viewModel.toggleCompletion once the user confirms it in the dialog.
 */
package ru.fennelor.mobile.ui.moodle

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Quiz
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.SmartDisplay
import androidx.compose.material3.AlertDialog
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.model.CourseModuleDto

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CourseDetailScreen(
    courseId: Int,
    courseName: String,
    tokenStore: TokenStore,
    viewModel: CourseDetailViewModel = viewModel(),
    onBack: () -> Unit,
    onOpenLecture: (cmid: Int) -> Unit,
    onOpenQuiz: (cmid: Int, name: String) -> Unit,
) {
    // collectAsState recomposes the screen each time the view model emits a new
    // CourseDetailUiState.
    val state by viewModel.state.collectAsState()
    val uriHandler = LocalUriHandler.current

    // Holds the module whose completion change waits for confirmation; null means no dialog is
    // shown, and remember keeps the value across recompositions.
    val pendingToggle = remember { mutableStateOf<CourseModuleDto?>(null) }

    // Keyed on courseId, so load runs when the screen first composes and again only if courseId
    // changes, not on every recomposition.
    LaunchedEffect(courseId) {
        viewModel.load(courseId)
    }

    // currentlyDone counts a null completiondata as not done, and confirming sends the inverse:
    // state 1 sends false, any other state sends true. Every button and the dismiss request reset
    // pendingToggle to null, which closes the dialog; only the confirm button changes anything.
    pendingToggle.value?.let { module ->
        val currentlyDone = module.completiondata?.state == 1
        AlertDialog(
            onDismissRequest = { pendingToggle.value = null },
            title = {
                Text(
                    if (currentlyDone) "Снять отметку о выполнении?"
                    else "Отметить как выполненное?",
                )
            },
            text = { Text(module.name.trim()) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.toggleCompletion(courseId, module, !currentlyDone)
                        pendingToggle.value = null
                    },
                ) { Text(if (currentlyDone) "Снять" else "Выполнено") }
            },
            dismissButton = {
                TextButton(onClick = { pendingToggle.value = null }) { Text("Отмена") }
            },
        )
    }

    // The Scaffold's padding is applied to the content Box so the list starts below the top bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(courseName, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад")
                    }
                },
            )
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Binding the state to st lets each branch smart-cast it and read message or topics.
            when (val st = state) {
                is CourseDetailUiState.Loading -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                is CourseDetailUiState.Error -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(
                            "Ошибка: ${st.message}",
                            modifier = Modifier.padding(16.dp),
                            color = MaterialTheme.colorScheme.error,
                        )
                    }
                }
                is CourseDetailUiState.Loaded -> {
                    // The items have no keys, so Compose tracks each row by its position in the
                    // list.
                    LazyColumn(
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Topics add no header rows, only their modules in order. For example,
                        // topics with 2 and 3 modules give 5 rows, the first topic's rows first.
                        st.topics.forEach { topic ->
                            topic.modules.forEach { module ->
                                item {
                                    // The onClick dispatch quietly does nothing for a "url" with a
                                    // null url, or for a "resource" whose contents are null, empty
                                    // or lack a fileurl on the first entry. A quiz with a null
                                    // quizName falls back to module.name.
                                    ModuleRow(
                                        module = module,
                                        onClick = {
                                            when (module.modname) {
                                                "page" -> onOpenLecture(module.id)
                                                "url" -> module.url?.let { uriHandler.openUri(it) }
                                                "resource" -> module.contents?.firstOrNull()?.fileurl?.let { uriHandler.openUri(it) }
                                                "quiz" -> onOpenQuiz(module.id, module.quizName ?: module.name)
                                                else -> { /* остальные типы не открываются */ }
                                            }
                                        },
                                        onToggleCompletion = { pendingToggle.value = module },
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Unknown modname values reuse the article icon. "forum" has its own icon even though its row
 * cannot be opened.
 */
private fun iconFor(modname: String): ImageVector = when (modname) {
    "quiz" -> Icons.Default.Quiz
    "page" -> Icons.AutoMirrored.Filled.Article
    "url" -> Icons.Default.SmartDisplay
    "resource" -> Icons.Default.AttachFile
    "forum" -> Icons.Default.Forum
    else -> Icons.AutoMirrored.Filled.Article
}

/**
 * Lists the same four modname values that the onClick dispatch in CourseDetailScreen handles;
 * other types only change colours and stay inert when tapped.
 */
private fun isClickable(modname: String): Boolean =
    modname in setOf("page", "url", "resource", "quiz")

@Composable
private fun ModuleRow(
    module: CourseModuleDto,
    onClick: () -> Unit,
    onToggleCompletion: () -> Unit,
) {
    val clickable = isClickable(module.modname)
    // A row counts as done only when completiondata.state is exactly 1; a null completiondata or
    // any other state counts as not done.
    val done = module.completiondata?.state == 1
    // Отметку можно менять вручную только при completion == 1.
    val manuallyToggleable = module.completion == 1
    // The Card always takes taps, but a non-clickable module drops them instead of calling
    // onClick.
    Card(
        onClick = { if (clickable) onClick() },
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp)),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the icon and name all the width left over, so the completion icon
            // stays at the end of the row.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    iconFor(module.modname),
                    contentDescription = null,
                    tint = if (clickable) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.width(10.dp))
                Text(
                    module.name.trim(),
                    style = MaterialTheme.typography.bodyLarge,
                    color = if (clickable) MaterialTheme.colorScheme.onSurface
                    else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // With no completiondata the row shows no completion icon at all, even when completion
            // is 1.
            if (module.completiondata != null) {
                if (manuallyToggleable) {
                    // The button does not change completion itself; onToggleCompletion only hands
                    // the module to the confirmation dialog.
                    IconButton(onClick = onToggleCompletion) {
                        Icon(
                            if (done) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                            contentDescription = if (done) "Снять отметку" else "Отметить выполненным",
                            tint = if (done) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.outline,
                        )
                    }
                } else {
                    // Any completion mode other than 1 gets a read-only status icon with no tap
                    // action.
                    CompletionIcon(done = done)
                }
            }
        }
    }
}

/**
 * Draws the same icons and tints as the toggle button but with status descriptions, so screen
 * readers report a state rather than an action.
 */
@Composable
private fun CompletionIcon(done: Boolean) {
    Icon(
        if (done) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
        contentDescription = if (done) "Пройдено" else "Не пройдено",
        tint = if (done) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
    )
}
