/*
 * Shows the student profile from ProfileViewModel, with two dialogs layered over it. state drives
 * the main content, cardState drives a student card dialog that stays up whenever it is not Idle,
 * and a local flag drives the logout confirmation. Button and dialog actions are built by helper
 * functions that receive the view model, the flag or the logout callback, so this function mostly
 * wires them into the layout.
 */
package ru.fennelor.mobile.ui.profile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Профиль студента, студенческий билет в диалоге и выход с подтверждением.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel = viewModel(),
    onLoggedOut: () -> Unit,
) {
    val state by viewModel.state.collectAsState()
    val cardState by viewModel.cardState.collectAsState()
    // Kept as a MutableState object rather than a delegated var, because the action helpers take
    // the holder itself to read or clear it. remember does not survive a configuration change, so
    // the confirmation closes then.
    val showLogoutConfirm = remember { mutableStateOf(false) }

    if (showLogoutConfirm.value) {
        // Confirm runs ProfileLogoutAction with the view model, onLoggedOut and the flag. Outside
        // taps and Cancel both use the dismiss action on the same flag.
        AlertDialog(
            onDismissRequest = ProfileDismissLogoutAction(showLogoutConfirm),
            title = { Text("Выйти из аккаунта?") },
            confirmButton = {
                TextButton(onClick = ProfileLogoutAction(viewModel, onLoggedOut, showLogoutConfirm)) { Text("Выйти") }
            },
            dismissButton = {
                TextButton(onClick = ProfileDismissLogoutAction(showLogoutConfirm)) { Text("Отмена") }
            },
        )
    }
    // The dialog stays open while the card loads, shows or fails; dismissing returns to Idle.
    if (cardState != StudentCardUiState.Idle) {
        // The same dismissCard reference handles both outside taps and the close button inside the
        // content.
        Dialog(onDismissRequest = viewModel::dismissCard) {
            // StudentCardDialogContent returns composable content with a receiver, which is
            // invoked here with the Card's column scope as this.
            Card { StudentCardDialogContent(cardState, viewModel::dismissCard)(this) }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Профиль") }, actions = { ProfileTopBarActions(showLogoutConfirm)(this) })
        },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            when (val s = state) {
                is ProfileUiState.Loading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                is ProfileUiState.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Ошибка: ${s.message}", color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp))
                }
                is ProfileUiState.Loaded -> Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                    val p = s.profile
                    Text(p.fullName, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
                    // ProfileField skips fields whose value is null, so missing data leaves no
                    // empty rows.
                    ProfileField("Группа", p.group?.item1)
                    ProfileField("Курс", p.course)
                    // The institute line prefers facul's name and falls back to the plain faculty
                    // string when facul or its name is null.
                    ProfileField("Институт", p.facul?.faculName ?: p.faculty)
                    ProfileField("Кафедра", p.kaf?.kafName)
                    ProfileField("Учебный план", p.plan?.item1)
                    ProfileField("Номер зачётной книжки", p.numRecordBook)
                    ProfileField("Год поступления", p.admissionYear)
                    ProfileField("Дата рождения", p.birthday)
                    ProfileField("Гражданство", p.nationality)
                    ProfileField("E-mail", p.email)
                    ProfileField("Телефон", p.numberMobile)
                    Button(
                        onClick = ProfileLoadCardAction(viewModel),
                        modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    ) { Text("Студенческий билет") }
                }
            }
        }
    }
}

/**
 * One labelled line; a null value draws nothing.
 */
@Composable
internal fun ProfileField(label: String, value: String?) {
    // Only null hides a field; an empty string still shows the label over a blank value.
    if (value == null) return
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyLarge)
    }
}
