/*
 * Holds an integer user id with nullable full name and site name strings.
 */
package ru.fennelor.mobile.data.model

data class MoodleSiteInfo(
    val userid: Int,
    val fullname: String?,
    val sitename: String?,
)
