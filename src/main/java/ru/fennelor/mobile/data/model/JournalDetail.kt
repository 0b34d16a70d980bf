/*
 * Bundles a journal's date list, raw Gson JsonObject rows, its info and two integer value IDs.
 */
package ru.fennelor.mobile.data.model

import com.google.gson.JsonObject

data class JournalDetail(
    val nullValueID: Int,
    val passValueID: Int,
    val journalDates: List<JournalDateEntry>,
    val journalData: List<JsonObject>,
    val journalInfo: JournalInfo
)
