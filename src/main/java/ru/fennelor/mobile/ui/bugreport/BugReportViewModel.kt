/*
 * Sends a user's trimmed bug-report text to a server and exposes progress as a state flow. send
 * sets Sending, then Sent or Error when the request finishes; resetError turns only Error back
 * into Idle. The request pairs the text with the login from a token store and the build's version
 * name.
 */
package ru.fennelor.mobile.ui.bugreport

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.BuildConfig
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.model.BugReportRequest
import ru.fennelor.mobile.data.network.AdminApi
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import ru.fennelor.mobile.data.network.UpdateNetworkModule

/**
 * Отправляет баг-репорт пользователя на сервер через [AdminApi].
 */
class BugReportViewModel(application: Application) : AndroidViewModel(application) {

    private val api: AdminApi = UpdateNetworkModule.createAdmin()
    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<BugReportUiState>(BugReportUiState.Idle)
    val state: StateFlow<BugReportUiState> = _state

    fun send(message: String) {
        val text = message.trim()
        // Blank or whitespace-only input returns without touching state, so "  " never reaches
        // Sending.
        if (text.isEmpty()) return
        _state.value = BugReportUiState.Sending
        viewModelScope.launch {
            try {
                // Логин берётся из TokenStore; без него отчёт не отправляется.
                val login = tokenStore.getLogin()
                    ?: error("Не удалось определить пользователя — перезайдите")
                api.sendBugReport(
                    BugReportRequest(
                        login = login,
                        message = text,
                        appVersion = BuildConfig.VERSION_NAME,
                    )
                )
                _state.value = BugReportUiState.Sent
            } catch (e: Exception) {
                // Any caught exception, including the one raised for a missing login, becomes an
                // Error holding friendlyErrorMessage's text.
                _state.value = BugReportUiState.Error(friendlyErrorMessage(e))
            }
        }
    }

    fun resetError() {
        // Sending and Sent are left untouched, so dismissing an error cannot hide an in-flight or
        // finished report.
        if (_state.value is BugReportUiState.Error) {
            _state.value = BugReportUiState.Idle
        }
    }
}
