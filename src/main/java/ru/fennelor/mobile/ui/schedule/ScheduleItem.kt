/*
 * A day entry is either a lesson or a free gap, and the sealed type makes branching over entries
 * exhaustive.
 */
package ru.fennelor.mobile.ui.schedule

sealed interface ScheduleItem {
    data class LessonItem(val lesson: LessonView) : ScheduleItem
    data class GapItem(
        val startTime: String,
        val endTime: String,
        val periodNumber: Int,
        val durationLabel: String,
    ) : ScheduleItem
}
