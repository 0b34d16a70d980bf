package ru.fennelor.mobile.data.model

/**
 * progress, completed and lastaccess may be null; id and fullname are required.
 */
data class MoodleCourse(
    val id: Int,
    val fullname: String,
    val progress: Int?,      // Процент выполнения
    val completed: Boolean?, // Завершен ли курс
    val lastaccess: Long?    // Время последнего доступа
)
