/*
 * Draws the home-screen schedule widget with Glance. provideGlance gets one WidgetState from
 * fetchTodaySchedule and passes it to WidgetContent. WidgetContent always shows a heading, then
 * one of three bodies picked by the state's type. A loaded state lists its lessons through
 * LessonRow. Tapping anywhere on the widget opens MainActivity, and every colour is a fixed
 * constant drawn the same in light and dark mode.
 */
package ru.fennelor.mobile.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.color.ColorProvider
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

import ru.fennelor.mobile.MainActivity

/**
 * Holds no data of its own. Each render shows whatever fetchTodaySchedule returned when
 * provideGlance last ran.
 */
class ScheduleWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Load the schedule before composing; provideContent never returns.
        val state = fetchTodaySchedule(context)
        provideContent { WidgetContent(state) }
    }
}

/**
 * A fixed palette shared by WidgetContent and LessonRow. Backgrounds take these colours directly,
 * and text gets them through solidColor, so none of them follows the system theme.
 */
private val WidgetBackground = Color(0xFF3B4B9C)
private val WidgetOnBackground = Color(0xFFFFFFFF)
private val WidgetMuted = Color(0xFFC7CFEF)
private val WidgetChip = Color(0xFF5568C2)

// Same color in both light and dark mode.
private fun solidColor(color: Color): ColorProvider = ColorProvider(day = color, night = color)

@Composable
internal fun WidgetContent(state: WidgetState) {
    // The clickable action is on the outermost box, so a tap anywhere on the widget opens
    // MainActivity, whatever state is shown.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(WidgetBackground)
            .cornerRadius(20.dp)
            .clickable(actionStartActivity<MainActivity>())
            .padding(18.dp),
    ) {
        Column(modifier = GlanceModifier.fillMaxSize()) {
            // This heading appears in every state, including those that match none of the branches
            // below.
            Text(
                text = "Расписание",
                style = TextStyle(
                    color = solidColor(WidgetOnBackground),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
            // Each branch adds content under the heading. A state that matches none of the three
            // named types falls to the empty branch and shows only the heading.
            when (state) {
                is WidgetState.NotLoggedIn -> {
                    Spacer(modifier = GlanceModifier.height(12.dp))
                    Text(
                        text = "Сессия истекла",
                        style = TextStyle(
                            color = solidColor(WidgetOnBackground),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    Spacer(modifier = GlanceModifier.height(4.dp))
                    Text(
                        text = "Откройте приложение и войдите заново",
                        style = TextStyle(
                            color = solidColor(WidgetMuted),
                            fontSize = 15.sp,
                        ),
                    )
                }

                is WidgetState.Error -> {
                    Spacer(modifier = GlanceModifier.height(12.dp))
                    Text(
                        text = "Не удалось загрузить расписание",
                        style = TextStyle(
                            color = solidColor(WidgetOnBackground),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                    )
                    Spacer(modifier = GlanceModifier.height(4.dp))
                    // fetchTodaySchedule fills this message with either a fixed text or
                    // friendlyErrorMessage of the caught exception.
                    Text(
                        text = state.message,
                        style = TextStyle(
                            color = solidColor(WidgetMuted),
                            fontSize = 15.sp,
                        ),
                    )
                }

                is WidgetState.Loaded -> {
                    // For example, dateLabel "5 марта" is joined after the group name with a
                    // middle dot.
                    Text(
                        text = "${state.groupName} · ${state.dateLabel}",
                        style = TextStyle(
                            color = solidColor(WidgetMuted),
                            fontSize = 15.sp,
                        ),
                    )
                    // isOffline is true only when fetchTodaySchedule built the state from
                    // ScheduleCache after the live fetch threw.
                    if (state.isOffline) {
                        Text(
                            text = "Нет сети — сохранённые данные",
                            style = TextStyle(
                                color = solidColor(WidgetMuted),
                                fontSize = 12.sp,
                            ),
                        )
                    }
                    Spacer(modifier = GlanceModifier.height(16.dp))
                    // An empty lesson list shows a fixed message instead of an empty lazy list.
                    if (state.lessons.isEmpty()) {
                        Text(
                            text = "Сегодня пар нет",
                            style = TextStyle(
                                color = solidColor(WidgetOnBackground),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    } else {
                        // The lazy list lets the lessons scroll when more rows exist than fit in
                        // the widget's height.
                        LazyColumn(modifier = GlanceModifier.fillMaxWidth()) {
                            items(state.lessons) { lesson ->
                                LessonRow(lesson)
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }
}

@Composable
internal fun LessonRow(lesson: WidgetLesson) {
    // Each row puts the time chip on the left, then the subject above a muted detail line.
    Row(
        modifier = GlanceModifier.fillMaxWidth().padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = GlanceModifier
                .background(WidgetChip)
                .cornerRadius(10.dp)
                .padding(horizontal = 10.dp, vertical = 6.dp),
        ) {
            Text(
                text = lesson.time,
                style = TextStyle(
                    color = solidColor(WidgetOnBackground),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                ),
            )
        }
        Spacer(modifier = GlanceModifier.width(12.dp))
        Column {
            Text(
                text = lesson.subject,
                style = TextStyle(
                    color = solidColor(WidgetOnBackground),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                ),
            )
            // With type "Лек" and room "301" the detail reads "Лек · 301". When type is null, only
            // the room is shown.
            Text(
                text = if (lesson.type != null) "${lesson.type} · ${lesson.room}" else lesson.room,
                style = TextStyle(
                    color = solidColor(WidgetMuted),
                    fontSize = 14.sp,
                ),
            )
        }
    }
}
