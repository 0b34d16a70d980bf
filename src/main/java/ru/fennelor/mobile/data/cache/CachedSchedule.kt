package ru.fennelor.mobile.data.cache

import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.RaspData

/**
 * Snapshot of a group's schedule with its save time in epoch milliseconds.
 */
data class CachedSchedule(
    val group: CurrentGroup,
    val rasp: RaspData,
    val cachedAt: Long
)
