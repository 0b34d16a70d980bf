package ru.fennelor.mobile.widget

/**
 * type is null when subjectRaw has no known prefix; subject then holds the whole string.
 */
data class WidgetLesson(
    val time: String,    // "08:00–09:30"
    val type: String?,   // "Лек", "Пр", "Лаб", etc.
    val subject: String,
    val room: String,
)
