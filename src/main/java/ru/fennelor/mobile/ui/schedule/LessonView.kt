/*
 * Holds display-ready text for one lesson; the number, type and substitution may be absent (null).
 */
package ru.fennelor.mobile.ui.schedule

data class LessonView(
    val startTime: String,
    val endTime: String,
    val lessonNumber: Int?,
    val type: String?,
    val subject: String,
    val teacherLine: String,
    val room: String,
    val substitution: String?,
)
