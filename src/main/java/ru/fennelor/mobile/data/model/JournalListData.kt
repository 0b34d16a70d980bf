/*
 * Holds the journal list; returnList can be null, not only empty.
 */
package ru.fennelor.mobile.data.model

data class JournalListData(
    val returnList: List<JournalListItem>?
)
