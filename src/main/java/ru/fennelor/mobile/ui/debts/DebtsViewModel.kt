/*
 * Loads the current student's debts into a StateFlow of DebtsUiState, once at creation and again
 * on each call to load. Each load sets Loading, then in viewModelScope reads the user id from
 * TokenStore, derives the semester and academic year from today's date, calls the debts endpoint
 * and publishes Loaded or Error.
 */
package ru.fennelor.mobile.ui.debts

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import java.time.LocalDate

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.network.EiosApi
import ru.fennelor.mobile.data.network.NetworkModule
import ru.fennelor.mobile.data.network.friendlyErrorMessage

class DebtsViewModel(application: Application) : AndroidViewModel(application) {
    private val api: EiosApi = NetworkModule.create(application)

    private val tokenStore = TokenStore(application)

    private val _state = MutableStateFlow<DebtsUiState>(DebtsUiState.Loading)

    val state: StateFlow<DebtsUiState> = _state

    init {
        load()
    }

    fun load() {
        // Set before launching so that observers see Loading immediately; overlapping calls each
        // launch a coroutine, and the last one to finish sets the final state.
        _state.value = DebtsUiState.Loading

        viewModelScope.launch {
            try {
                val userId =
                    tokenStore.getUserId()
                        ?: error("Не удалось определить пользователя — перезайдите")

                val month = LocalDate.now().monthValue

                // Февраль–июль — второй семестр, остальные месяцы — первый
                val semester = if (month in 2..7) 2 else 1

                // January counts as semester 1 of the year that began the previous September, so
                // January 2026 gives semester 1 of "2025-2026".
                val academicYear = currentAcademicYear()

                val safeStudentId = kotlin.math.abs(userId)

                val response =
                    api.studentsDebts(
                        academicYear,
                        semester,
                        safeStudentId,
                    )

                val payload = response.data ?: error("Пустой ответ")

                _state.value = DebtsUiState.Loaded(payload)
            } catch (e: Exception) {
                // Any failure, including a missing user id or an empty response, ends in Error
                // with text from friendlyErrorMessage.
                _state.value = DebtsUiState.Error(friendlyErrorMessage(e))
            }
        }
    }
}
