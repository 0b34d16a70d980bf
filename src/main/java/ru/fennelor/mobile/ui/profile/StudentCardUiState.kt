/*
 * States of the student-card view: Idle when nothing is requested, then Loading, then Loaded with
 * the card or Error with a message.
 */
package ru.fennelor.mobile.ui.profile

import ru.fennelor.mobile.data.model.StudentCard

sealed interface StudentCardUiState {
    data object Idle : StudentCardUiState
    data object Loading : StudentCardUiState
    data class Loaded(val card: StudentCard) : StudentCardUiState
    data class Error(val message: String) : StudentCardUiState
}
