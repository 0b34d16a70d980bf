/*
 * Keeps one schedule snapshot as JSON in a private shared-preferences file. Each save overwrites
 * the previous snapshot and records the current time.
 */
package ru.fennelor.mobile.data.cache

import android.content.Context
import com.google.gson.Gson
import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.RaspData

object ScheduleCache {
    private const val PREFS_NAME = "schedule_cache"
    private const val KEY_DATA = "cached_schedule"
    private val gson = Gson()

    fun save(context: Context, group: CurrentGroup, rasp: RaspData) {
        val cached = CachedSchedule(group, rasp, System.currentTimeMillis())
        prefs(context).edit().putString(KEY_DATA, gson.toJson(cached)).apply()
    }

    fun load(context: Context): CachedSchedule? {
        val json = prefs(context).getString(KEY_DATA, null) ?: return null
        // Malformed or incompatible JSON gives null instead of an exception, so callers handle it
        // like an empty cache.
        return try {
            gson.fromJson(json, CachedSchedule::class.java)
        } catch (_: Exception) {
            null
        }
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
