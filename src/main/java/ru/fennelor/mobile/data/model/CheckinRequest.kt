/*
 * Check-in payload in which only login is required, studentId may be null, and the remaining
 * fields default to null.
 */
package ru.fennelor.mobile.data.model

data class CheckinRequest(
    val login: String,
    val studentId: Int?,
    val fullName: String? = null,
    val groupName: String? = null,
    val fcmToken: String? = null
)
