/*
 * Signs a user in and publishes the progress as a state flow for the UI. login sets Loading, then
 * in a coroutine requests an eApi token and runs a check-in on the admin server, which can refuse
 * banned users. It then stores the tokens and identity and tries to fetch a Moodle token. Failures
 * during check-in or Moodle are ignored, while any other exception becomes an Error. On success it
 * sets Success and refreshes every schedule widget instance.
 */
package ru.fennelor.mobile.ui.login

import android.app.Application
import androidx.glance.appwidget.updateAll
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.model.CheckinRequest
import ru.fennelor.mobile.data.model.TokenAuthRequest
import ru.fennelor.mobile.data.network.MoodleNetworkModule
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.UpdateNetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import ru.fennelor.mobile.push.currentFcmToken
import ru.fennelor.mobile.widget.ScheduleWidget

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    private val tokenStore = TokenStore(application)
    private val api = NetworkModule.create(application)           // eApi bearer
    private val moodleApi = MoodleNetworkModule.create(application) // Moodle REST
    private val adminApi = UpdateNetworkModule.createAdmin()

    /**
     * Mutable backing flow that starts at Idle; state exposes it read-only.
     */
    private val _state = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val state: StateFlow<LoginUiState> = _state

    fun login(username: String, password: String) {
        // Set before the coroutine starts, so observers see Loading at once.
        _state.value = LoginUiState.Loading
        viewModelScope.launch {
            try {
                // ── 1. Токен eApi ─────────────────────────────────────────────
                val response = api.login(
                    TokenAuthRequest(
                        userName = username,
                        password = password,
                        fingerprint = tokenStore.getOrCreateFingerprint(),
                    )
                )

                val data = response.data
                // Both checks must pass: for example, a state of 0, or a state of 1 with no
                // payload, both give an Error carrying the server's msg, or the default text when
                // msg is null.
                if (data?.state != 1 || data.data == null) {
                    _state.value = LoginUiState.Error(data?.msg ?: "Неверный логин или пароль")
                    return@launch
                }

                val auth = data.data

                // ── 2. Check-in на admin-сервере + регистрация FCM-токена ─────
                try {
                    val fcmToken = currentFcmToken()
                    val checkin = adminApi.checkin(
                        CheckinRequest(login = username, studentId = auth.id, fcmToken = fcmToken)
                    )
                    // A ban returns before anything is saved, so a banned user leaves no tokens
                    // stored.
                    if (checkin.banned) {
                        // The reason is added with a ": " prefix only when present, so a null
                        // reason gives the bare message.
                        val reason = checkin.banReason?.let { ": $it" } ?: ""
                        _state.value = LoginUiState.Error("Доступ к приложению заблокирован$reason")
                        return@launch
                    }
                } catch (_: Exception) {
                    // Сервер недоступен — не блокируем вход
                }

                tokenStore.saveTokens(auth.accessToken, auth.refreshToken)
                tokenStore.saveUserId(auth.id)
                tokenStore.saveLogin(username)

                // ── 3. Moodle REST токен ──────────────────────────────────────
                try {
                    val moodleResp = moodleApi.getToken(username, password)
                    // siteInfo is requested only with a non-null token, to get the Moodle user id
                    // stored next to it.
                    if (moodleResp.token != null) {
                        val siteInfo = moodleApi.siteInfo(moodleResp.token)
                        tokenStore.saveMoodleAuth(moodleResp.token, siteInfo.userid, moodleResp.privatetoken)
                    }
                } catch (_: Exception) {
                    // Moodle недоступен — некритично, eApi уже работает
                }

                // If the widget update throws after this, the outer catch replaces Success with
                // Error.
                _state.value = LoginUiState.Success
                // Обновляем все экземпляры виджета расписания
                ScheduleWidget().updateAll(getApplication())
            } catch (e: Exception) {
                _state.value = LoginUiState.Error(e.friendlyErrorMessage())
            }
        }
    }
}
