/*
 * Fetches the record book for the stored user and exposes it as a GradesUiState flow that starts
 * at Loading and is set once to Loaded or Error. The request runs from init, so it starts with the
 * view model, and nothing here repeats it.
 */
package ru.fennelor.mobile.ui.grades

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.EiosApi
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage

/**
 * Loads the user's record book once, on creation.
 */
class GradesViewModel(application: Application) : AndroidViewModel(application) {
    private val api: EiosApi = NetworkModule.create(application)
    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<GradesUiState>(GradesUiState.Loading)
    val state: StateFlow<GradesUiState> = _state

    init {
        viewModelScope.launch {
            try {
                // A missing user id makes error() throw, and the catch below turns that into an
                // Error state; a response whose data is null is handled the same way.
                val userId = tokenStore.getUserId()
                    ?: error("Не удалось определить пользователя — перезайдите")
                // As for debts, the student id is sent as the absolute value of the user id.
                val data = api.zachBook(abs(userId)).data ?: error("Пустой ответ")
                _state.value = GradesUiState.Loaded(data)
            } catch (e: Exception) {
                _state.value = GradesUiState.Error(friendlyErrorMessage(e))
            }
        }
    }
}
