/*
 * Holds the state for the profile screen. It loads the student profile when created and exposes
 * it, plus a separate student-card state, as read-only StateFlows. After the profile is shown,
 * load sends a best-effort checkin to the admin API with the login, group and push token. The card
 * is fetched only when loadCard is called, and dismissCard resets it. logout clears the stored
 * tokens and then refreshes every schedule widget.
 */
package ru.fennelor.mobile.ui.profile

import android.app.Application
import androidx.glance.appwidget.updateAll
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.model.CheckinRequest
import ru.fennelor.mobile.data.network.AdminApi
import ru.fennelor.mobile.data.network.EiosApi
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.UpdateNetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage
import ru.fennelor.mobile.push.currentFcmToken
import ru.fennelor.mobile.widget.ScheduleWidget

class ProfileViewModel(application: Application) : AndroidViewModel(application) {

    private val api: EiosApi = NetworkModule.create(application)
    private val adminApi: AdminApi = UpdateNetworkModule.createAdmin()
    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<ProfileUiState>(ProfileUiState.Loading)
    val state: StateFlow<ProfileUiState> = _state

    private val _cardState = MutableStateFlow<StudentCardUiState>(StudentCardUiState.Idle)
    val cardState: StateFlow<StudentCardUiState> = _cardState

    /**
     * Starts the fetch on construction; calling load again retries and resets the state to Loading
     * first.
     */
    init { load() }

    fun load() {
        _state.value = ProfileUiState.Loading
        viewModelScope.launch {
            try {
                // A missing user id falls to the outer catch, which turns it into an Error state.
                val userId = tokenStore.getUserId()
                    ?: throw IllegalStateException("Не удалось определить пользователя — перезайдите")
                val resp = api.studentProfile(userId)
                val data = resp.data ?: throw IllegalStateException("Пустой ответ профиля")
                // The profile is published before checkin, so a slow or failing checkin never
                // delays what is shown.
                _state.value = ProfileUiState.Loaded(data)

                // Отмечаем пользователя на сервере администрирования.
                // Ошибки глотаем молча: профиль уже показан и от этого не зависит.
                val login = tokenStore.getLogin() ?: return@launch
                // This inner try keeps checkin failures, including token lookup, out of the outer
                // catch, which would replace Loaded with Error.
                try {
                    val fcmToken = currentFcmToken()
                    adminApi.checkin(CheckinRequest(
                        login = login,
                        studentId = userId,
                        fullName = data.fullName,
                        groupName = data.group?.item1,
                        fcmToken = fcmToken,
                    ))
                } catch (_: Exception) {
                    // checkin здесь не критичен
                }
            } catch (e: Exception) {
                // Network failures and both empty-response exceptions end up here.
                _state.value = ProfileUiState.Error(e.friendlyErrorMessage())
            }
        }
    }

    fun loadCard() {
        _cardState.value = StudentCardUiState.Loading
        viewModelScope.launch {
            try {
                val resp = api.studentCard()
                // Both a null data field and a null studentCard throw, so each becomes Error.
                val card = resp.data?.studentCard
                    ?: throw IllegalStateException("Пустой ответ студенческого билета")
                _cardState.value = StudentCardUiState.Loaded(card)
            } catch (e: Exception) {
                _cardState.value = StudentCardUiState.Error(e.friendlyErrorMessage())
            }
        }
    }

    fun dismissCard() {
        _cardState.value = StudentCardUiState.Idle
    }

    fun logout() {
        // Tokens are cleared synchronously before the widget refresh is launched; profile state is
        // left unchanged.
        tokenStore.clear()
        // Обновляем виджет расписания после выхода.
        viewModelScope.launch {
            ScheduleWidget().updateAll(getApplication<Application>())
        }
    }
}
