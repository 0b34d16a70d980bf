/*
 * One journal list entry: only id and dis are non-null, the other fields are optional.
 */
package ru.fennelor.mobile.data.model

data class JournalListItem(
    val id: Int,
    val dis: String,
    val type: String?,
    val prepodName: String?,
    val strDates: String?,
    val disIndex: String?
)
