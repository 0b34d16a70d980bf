/*
 * Check-in reply made of a banned flag and a banReason that may be null.
 */
package ru.fennelor.mobile.data.model

data class CheckinResponse(
    val banned: Boolean,
    val banReason: String?
)
