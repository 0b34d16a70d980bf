package ru.fennelor.mobile.ui.grades

import ru.fennelor.mobile.data.model.ZachBookData

/**
 * Each load passes through Loading and then ends in Loaded or Error.
 */
sealed interface GradesUiState {
    data object Loading : GradesUiState
    data class Loaded(val data: ZachBookData) : GradesUiState
    data class Error(val message: String) : GradesUiState
}
