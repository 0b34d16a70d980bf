/*
 * Returns the academic year as "start-end", changing in September; March 2026 gives "2025-2026".
 */
package ru.fennelor.mobile.ui.debts

import java.time.LocalDate

internal fun currentAcademicYear(): String {
    val now = LocalDate.now()

    val startYear = if (now.monthValue >= 9) now.year else now.year - 1

    return "$startYear-${startYear + 1}"
}
