/*
 * Converts an ISO-8601 timestamp with an offset to Russian-locale day, month and time in the
 * Asia/Yakutsk zone. It returns "" for null or blank input and the raw string if parsing fails.
 */
package ru.fennelor.mobile.ui.common

import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

private val YAKUTSK_ZONE: ZoneId = ZoneId.of("Asia/Yakutsk")

private val FORMATTER = DateTimeFormatter.ofPattern("d MMMM, HH:mm", Locale("ru"))

/** ISO-строка с offset (напр. 2026-07-15T03:00:00+09:00) → локальное время Якутска, напр. "15 июля, 03:00". */
fun formatYakutskDateTime(iso: String?): String {
    if (iso.isNullOrBlank()) return ""
    return try {
        // Converts the same instant, so a timestamp with any other offset shifts to Yakutsk clock
        // time.
        OffsetDateTime.parse(iso).atZoneSameInstant(YAKUTSK_ZONE).format(FORMATTER)
    } catch (_: Exception) {
        iso
    }
}
