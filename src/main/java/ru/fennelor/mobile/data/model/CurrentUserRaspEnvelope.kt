/*
 * Envelope in which every field is nullable, so a missing CurrentGroup arrives as null data beside
 * state and msg.
 */
package ru.fennelor.mobile.data.model

data class CurrentUserRaspEnvelope(
    val data: CurrentGroup?,
    val state: Int?,
    val msg: String?
)
