package ru.fennelor.mobile.ui.moodle

import ru.fennelor.mobile.data.model.MoodleCourse

/**
 * NotLinked means no Moodle token was stored at login.
 */
sealed interface MoodleUiState {
    data object Loading : MoodleUiState
    data object NotLinked : MoodleUiState
    data class Loaded(val courses: List<MoodleCourse>) : MoodleUiState
    data class Error(val message: String) : MoodleUiState
}
