/*
 * States of an attendance detail screen: Loading, Loaded with subject, nullable teacher and marks,
 * or Error with a message.
 */
package ru.fennelor.mobile.ui.attendance

sealed interface AttendanceDetailUiState {
    data object Loading : AttendanceDetailUiState

    data class Loaded(
        val subject: String,
        val teacher: String?,
        val marks: List<AttendanceMark>
    ) : AttendanceDetailUiState

    data class Error(
        val message: String
    ) : AttendanceDetailUiState
}
