/*
 * Attendance list states: Loading, Loaded with journal items, or Error; because the interface is
 * sealed, a when expression over it must cover all three.
 */
package ru.fennelor.mobile.ui.attendance

import ru.fennelor.mobile.data.model.JournalListItem

sealed interface AttendanceListUiState {
    data object Loading : AttendanceListUiState

    data class Loaded(
        val items: List<JournalListItem>
    ) : AttendanceListUiState

    data class Error(
        val message: String
    ) : AttendanceListUiState
}
