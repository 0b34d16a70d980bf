/*
 * Wraps list data in a nullable field, so readers must null-check data first.
 */
package ru.fennelor.mobile.data.model

data class JournalListEnvelope(
    val data: JournalListData?
)
