package ru.fennelor.mobile.ui.moodle

/**
 * Loaded holds the page title and its HTML body.
 */
sealed interface LectureUiState {
    data object Loading : LectureUiState
    data class Loaded(val title: String, val html: String) : LectureUiState
    data class Error(val message: String) : LectureUiState
}
