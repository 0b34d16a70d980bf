/*
 * Holds debt fields, keeping graphsItems as raw Gson JsonObject entries rather than typed objects.
 */
package ru.fennelor.mobile.data.model

import com.google.gson.JsonObject

data class StudentDebtsData(
    val studentName: String?,
    val countRetaking: Int?,
    val graphsItems: List<JsonObject>?,
)
