/*
 * Student record data with every field nullable; zachBook and groupedZachBook keep rows as untyped
 * Gson JsonObject lists.
 */
package ru.fennelor.mobile.data.model

import com.google.gson.JsonObject

data class ZachBookData(
    val studentName: String?,
    val recordbook: String?,
    val avgPoint: Double?,
    val currentSem: Int?,
    val zachBook: List<JsonObject>?,
    val groupedZachBook: List<JsonObject>?,
    val showDebts: Boolean?,
)
