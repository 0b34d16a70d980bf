/*
 * Fetches the stored user's notifications and publishes the outcome through a state flow that the
 * screen observes. Each load first resets the state to Loading, then a coroutine replaces it with
 * Loaded or Error.
 */
package ru.fennelor.mobile.ui.notifications

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.AdminApi
import ru.fennelor.mobile.data.network.UpdateNetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage

/**
 * Экран «Уведомления». После успешной загрузки запоминаем максимальный id
 * как последний просмотренный.
 */
class NotificationsViewModel(application: Application) : AndroidViewModel(application) {
    private val api: AdminApi = UpdateNetworkModule.createAdmin()
    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<NotificationsUiState>(NotificationsUiState.Loading)
    val state: StateFlow<NotificationsUiState> = _state

    /**
     * The fetch starts as soon as the view model is created, so the screen sees Loading first and
     * then the fetched result.
     */
    init { load() }

    fun load() {
        _state.value = NotificationsUiState.Loading
        viewModelScope.launch {
            try {
                val login = tokenStore.getLogin()
                    ?: error("Не удалось определить пользователя — перезайдите")
                val list = api.notifications(login, 0)
                _state.value = NotificationsUiState.Loaded(list)
                // An empty list gives null, so the stored id stays unchanged. For example, ids 3,
                // 7 and 5 give 7, which is saved only if it is greater than the stored value.
                list.maxOfOrNull { it.id }?.let { maxId ->
                    if (maxId > tokenStore.getLastSeenNotificationId()) {
                        tokenStore.saveLastSeenNotificationId(maxId)
                    }
                }
            } catch (e: Exception) {
                _state.value = NotificationsUiState.Error(e.friendlyErrorMessage())
            }
        }
    }
}
