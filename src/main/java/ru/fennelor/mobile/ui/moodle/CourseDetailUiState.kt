package ru.fennelor.mobile.ui.moodle

import ru.fennelor.mobile.data.model.CourseSectionDto

/**
 * Loaded holds the course topics (sections) in server order.
 */
sealed interface CourseDetailUiState {
    data object Loading : CourseDetailUiState
    data class Loaded(val topics: List<CourseSectionDto>) : CourseDetailUiState
    data class Error(val message: String) : CourseDetailUiState
}
