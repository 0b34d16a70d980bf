package ru.fennelor.mobile.ui.bugreport

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Форма «Сообщить о проблеме».
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BugReportScreen(
    viewModel: BugReportViewModel = viewModel(),
    onBack: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    var text by remember { mutableStateOf("") }
    Scaffold(
        topBar = {
            TopAppBar(
                title = BugReportFixedContent.title,
                navigationIcon = { IconButton(onClick = onBack, content = BugReportFixedContent.backIcon) },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize().padding(16.dp)) {
            if (state is BugReportUiState.Sent) {
                Text("Спасибо! Сообщение отправлено.", style = MaterialTheme.typography.titleMedium)
            } else {
                OutlinedTextField(
                    value = text,
                    // Editing after a failed send clears the error; resetError leaves other states alone.
                    onValueChange = { text = it; viewModel.resetError() },
                    label = BugReportFixedContent.descriptionLabel,
                    modifier = Modifier.fillMaxWidth().heightIn(min = 160.dp),
                    enabled = state !is BugReportUiState.Sending,
                )
                (state as? BugReportUiState.Error)?.let {
                    Text("Ошибка: ${it.message}", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(top = 8.dp))
                }
                Button(
                    onClick = { viewModel.send(text) },
                    enabled = state !is BugReportUiState.Sending && text.isNotBlank(),
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                ) {
                    if (state is BugReportUiState.Sending) CircularProgressIndicator(Modifier.size(20.dp)) else Text("Отправить")
                }
            }
        }
    }
}
