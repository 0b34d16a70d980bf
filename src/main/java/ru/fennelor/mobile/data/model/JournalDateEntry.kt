/*
 * Immutable value for one journal date: integer ID, date text and hour number.
 */
package ru.fennelor.mobile.data.model

data class JournalDateEntry(
    val dateID: Int,
    val date: String,
    val hourNumber: Int
)
