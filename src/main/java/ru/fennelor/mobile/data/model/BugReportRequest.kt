/*
 * Carries a bug message with the sender's login, and appVersion stays null unless given.
 */
package ru.fennelor.mobile.data.model

data class BugReportRequest(
    val login: String,
    val message: String,
    val appVersion: String? = null
)
