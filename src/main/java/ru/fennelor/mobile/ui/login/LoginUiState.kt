package ru.fennelor.mobile.ui.login

/**
 * Login flow state: Idle before the first attempt, then Loading and Success or Error.
 */
sealed interface LoginUiState {
    data object Idle : LoginUiState
    data object Loading : LoginUiState
    data object Success : LoginUiState
    data class Error(val message: String) : LoginUiState
}
