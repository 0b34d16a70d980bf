/*
 * Carries one weekday tab's labels, today flag and its ordered lesson and gap entries.
 */
package ru.fennelor.mobile.ui.schedule

data class DayTab(
    val dayOfWeek: Int,
    val name: String,
    val suffix: String?,
    val dateLabel: String,
    val isRealToday: Boolean,
    val items: List<ScheduleItem>,
)
