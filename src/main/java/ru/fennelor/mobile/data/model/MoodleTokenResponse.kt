/*
 * Holds token, private token and error strings, each of which may be null.
 */
package ru.fennelor.mobile.data.model

data class MoodleTokenResponse(
    val token: String?,
    val privatetoken: String?,
    val error: String?,
)
