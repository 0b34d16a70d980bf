/*
 * Represents the schedule screen as loading, loaded data or an error message.
 */
package ru.fennelor.mobile.ui.schedule

sealed interface ScheduleUiState {
    data object Loading : ScheduleUiState
    /**
     * The defaults describe online data with no cache time, no update label and no refresh
     * running, unless the caller sets them.
     */
    data class Loaded(
        val groupName: String,
        val weekInfo: String,
        val days: List<DayTab>,
        val defaultSelectedDay: Int,
        val isOffline: Boolean = false,
        val cachedAtMillis: Long? = null,
        val lastUpdatedLabel: String? = null,
        val isRefreshing: Boolean = false,
    ) : ScheduleUiState

    data class Error(val message: String) : ScheduleUiState
}
