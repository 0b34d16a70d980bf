/*
 * Holds Gson-parsed student card fields; only fullName is non-null, and the SerializedName on
 * documentNumber keeps the JSON key fixed if the property is renamed.
 */
package ru.fennelor.mobile.data.model

import com.google.gson.annotations.SerializedName

data class StudentCard(
    val fullName: String,
    val cardDate: String?,
    val levelName: String?,
    val specialityName: String?,
    val formStudy: String?,
    val course: Int?,
    // The server spells this key "documentNubmer".
    @SerializedName("documentNubmer")
    val documentNumber: String?,
    val cardNumber: String?,
    val universityName: String?,
)
