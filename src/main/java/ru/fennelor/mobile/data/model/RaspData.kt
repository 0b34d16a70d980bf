/*
 * Holds a schedule payload: Gson reads the JSON key "rasp" into lessons, and lastUpdated defaults
 * to null when omitted.
 */
package ru.fennelor.mobile.data.model

import com.google.gson.annotations.SerializedName

data class RaspData(
    @SerializedName("isCyclicalSchedule")
    val isCyclicalSchedule: Boolean,
    @SerializedName("rasp")
    val lessons: List<Lesson>,
    @SerializedName("lastUpdated")
    val lastUpdated: String? = null
)
