/*
 * One attendance entry for a date and hour number, keeping both flags alongside rawValue.
 */
package ru.fennelor.mobile.ui.attendance

data class AttendanceMark(
    val date: String,
    val hourNumber: Int,
    val isMarked: Boolean,
    val isAbsence: Boolean,
    val rawValue: String
)
