/*
 * The three states of the debts screen: loading, loaded with the student's debt data, or an error
 * carrying a message to display.
 */
package ru.fennelor.mobile.ui.debts

import ru.fennelor.mobile.data.model.StudentDebtsData

sealed interface DebtsUiState {
    data object Loading : DebtsUiState

    data class Loaded(
        val data: StudentDebtsData,
    ) : DebtsUiState

    data class Error(
        val message: String,
    ) : DebtsUiState
}
