/*
 * Describes the three states the notifications screen can show: waiting, a loaded list, or an
 * error message.
 */
package ru.fennelor.mobile.ui.notifications

import ru.fennelor.mobile.data.model.AppNotification

sealed interface NotificationsUiState {
    data object Loading : NotificationsUiState
    data class Loaded(val items: List<AppNotification>) : NotificationsUiState
    data class Error(val message: String) : NotificationsUiState
}
