/*
 * Journal header: dis is always present, while type and teacherName may be null.
 */
package ru.fennelor.mobile.data.model

data class JournalInfo(
    val dis: String,
    val type: String?,
    val teacherName: String?
)
