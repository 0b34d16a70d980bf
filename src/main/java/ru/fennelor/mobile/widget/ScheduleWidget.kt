package ru.fennelor.mobile.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent

class ScheduleWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Load the schedule before composing; provideContent never returns.
        val state = fetchTodaySchedule(context)
        // The state is captured once here; showing fresh data needs another provideGlance call.
        provideContent { WidgetContent(state) }
    }
}
