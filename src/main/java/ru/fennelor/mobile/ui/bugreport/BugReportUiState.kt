/*
 * Four screen states for a bug report; only Error carries a message.
 */
package ru.fennelor.mobile.ui.bugreport

sealed interface BugReportUiState {
    data object Idle : BugReportUiState
    data object Sending : BugReportUiState
    data object Sent : BugReportUiState
    data class Error(val message: String) : BugReportUiState
}
