/*
 * Sealed set of widget states, so a `when` over it must handle loaded lessons, not logged in, and
 * error.
 */
package ru.fennelor.mobile.widget

sealed interface WidgetState {

    /**
     * Loaded counts as online unless the caller passes isOffline as true.
     */
    data class Loaded(
        val groupName: String,
        val dateLabel: String,
        val lessons: List<WidgetLesson>,
        val isOffline: Boolean = false,
    ) : WidgetState

    data object NotLoggedIn : WidgetState

    data class Error(val message: String) : WidgetState
}
