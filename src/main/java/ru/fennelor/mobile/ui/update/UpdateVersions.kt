package ru.fennelor.mobile.ui.update

/**
 * Compares dotted versions part by part as numbers, so "0.10.0" is newer than "0.4.1". Missing or
 * non-numeric parts count as 0.
 */
internal fun isNewer(latest: String, current: String): Boolean {
    val a = latest.split('.').map { it.toIntOrNull() ?: 0 }
    val b = current.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val x = a.getOrElse(i) { 0 }
        val y = b.getOrElse(i) { 0 }
        if (x != y) return x > y
    }
    return false
}
