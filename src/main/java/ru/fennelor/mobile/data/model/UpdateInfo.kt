/*
 * Update record: version, file name, URL; notes and upload time may be null.
 */
package ru.fennelor.mobile.data.model

data class UpdateInfo(
    val version: String,
    val fileName: String,
    val notes: String?,
    val url: String,
    val uploadedAt: String?,
)
