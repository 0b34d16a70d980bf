/*
 * Holds one notification's id, title, body and creation time kept as plain text.
 */
package ru.fennelor.mobile.data.model

data class AppNotification(
    val id: Int,
    val title: String,
    val body: String,
    val createdAt: String
)
