/*
 * Shows the app-update flow as one screen, choosing its content from the current UpdateUiState
 * value published by UpdateViewModel. Each state variant is drawn as a centered column; its
 * buttons either call back into the view model or start an Intent that the view model builds. Data
 * from a state, such as the update info and the downloaded file's Uri, is passed back unchanged
 * into those calls, so the screen holds no state of its own. Which state follows a button press is
 * decided by the view model, not here.
 */
package ru.fennelor.mobile.ui.update

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ru.fennelor.mobile.ui.common.formatYakutskDateTime

/**
 * TopAppBar is an experimental Material 3 API, so the opt-in is needed for this composable to
 * compile. The default viewModel() gives the instance scoped to the current ViewModelStoreOwner,
 * and onBack is only wired to the top bar's arrow.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UpdateScreen(
    viewModel: UpdateViewModel = viewModel(),
    onBack: () -> Unit,
) {
    // collectAsState subscribes to the view model's state flow and recomposes the screen on every
    // new value. The delegate gives a plain UpdateUiState, so the when below always sees the
    // latest snapshot.
    val state by viewModel.state.collectAsState()
    // The Context is captured during composition because the click lambdas below run outside
    // composition and cannot read LocalContext there. startActivity is then called on this Context
    // with Intents produced by the view model.
    val ctx = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Обновление") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
                    }
                },
            )
        },
    ) { padding ->
        Box(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .padding(24.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Binding the state to s lets Kotlin smart-cast it in each branch, so fields such as
            // s.info or s.fileUri can be read without casts. Checking carries no data and shows
            // only a spinner.
            when (val s = state) {
                is UpdateUiState.Checking -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator()
                    Text("Проверяю обновления…", Modifier.padding(top = 16.dp))
                }

                is UpdateUiState.UpToDate -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Filled.CheckCircle,
                        contentDescription = null,
                        Modifier.size(56.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Text(
                        "У вас последняя версия",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                    Text(
                        "Версия ${s.currentVersion}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                    // Same entry point as the retry on the error state. Pressing it asks the view
                    // model to run the check again.
                    TextButton(onClick = { viewModel.checkForUpdate() }, modifier = Modifier.padding(top = 12.dp)) {
                        Text("Проверить снова")
                    }
                }

                is UpdateUiState.Available -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Filled.SystemUpdate,
                        contentDescription = null,
                        Modifier.size(56.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Text(
                        "Доступно обновление",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                    Text(
                        "${s.currentVersion} → ${s.info.version}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                    // The publish line is skipped when uploadedAt is null, empty or only
                    // whitespace. A non-blank value is passed to formatYakutskDateTime before
                    // display.
                    if (!s.info.uploadedAt.isNullOrBlank()) {
                        Text(
                            "Опубликовано: ${formatYakutskDateTime(s.info.uploadedAt)}",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                            modifier = Modifier.padding(top = 2.dp),
                        )
                    }
                    // Release notes follow the same rule: null or blank notes leave no gap, since
                    // the Text and its 16.dp top padding are not added.
                    if (!s.info.notes.isNullOrBlank()) {
                        Text(
                            s.info.notes,
                            style = MaterialTheme.typography.bodyMedium,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(top = 16.dp),
                        )
                    }
                    // The info object shown in this state is handed to download, so the download
                    // targets exactly the version displayed above.
                    Button(onClick = { viewModel.download(s.info) }, modifier = Modifier.padding(top = 20.dp)) {
                        Text("Скачать и установить")
                    }
                }

                is UpdateUiState.Downloading -> Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Скачиваю ${s.info.version}…", style = MaterialTheme.typography.titleMedium)
                    // The bar clamps progress to 0..1, so a value of 1.2 shows a full bar and -0.1
                    // an empty one.
                    LinearProgressIndicator(
                        progress = { s.progress.coerceIn(0f, 1f) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 16.dp),
                    )
                    // The percentage is not clamped and toInt truncates toward zero. For example,
                    // 0.427 shows 42% and 0.999 shows 99%.
                    Text("${(s.progress * 100).toInt()}%", Modifier.padding(top = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
                }

                is UpdateUiState.NeedsInstallPermission -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "Нужно разрешить установку из этого приложения",
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                    )
                    Text(
                        "Android блокирует установку .apk, пока вы не разрешите это приложению в настройках",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                    // Opens the system settings page that the view model's Intent points to, where
                    // the user can allow installs from this app. This button does not change the
                    // screen's state itself.
                    Button(
                        onClick = { ctx.startActivity(viewModel.installPermissionSettingsIntent()) },
                        modifier = Modifier.padding(top = 20.dp),
                    ) { Text("Открыть настройки") }
                    // After returning from settings, the user presses this to pass the same info
                    // and downloaded file Uri back to the view model, which re-checks the
                    // permission.
                    OutlinedButton(
                        onClick = { viewModel.recheckInstallPermission(s.info, s.fileUri) },
                        modifier = Modifier.padding(top = 12.dp),
                    ) { Text("Я разрешил, продолжить") }
                }

                is UpdateUiState.ReadyToInstall -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(
                        Icons.Filled.SystemUpdate,
                        contentDescription = null,
                        Modifier.size(56.dp),
                        tint = MaterialTheme.colorScheme.primary,
                    )
                    Text(
                        "Версия ${s.info.version} скачана",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(top = 16.dp),
                    )
                    // installIntent is built from the Uri of the file already downloaded in this
                    // state, so installing does not start a new download.
                    Button(onClick = { ctx.startActivity(viewModel.installIntent(s.fileUri)) }, modifier = Modifier.padding(top = 20.dp)) {
                        Text("Установить")
                    }
                }

                is UpdateUiState.Error -> Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        "Ошибка: ${s.message}",
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                    )
                    // A retry starts over from the update check, not from the step that failed.
                    TextButton(onClick = { viewModel.checkForUpdate() }, modifier = Modifier.padding(top = 12.dp)) {
                        Text("Повторить")
                    }
                }

                else -> {}
            }
        }
    }
}
