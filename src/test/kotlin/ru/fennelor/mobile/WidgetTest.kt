/*
 * Checks the home-screen widget without a widget host. fetchTodaySchedule is called directly under
 * runBlocking, and its result is compared with lessons built from StubData. texts renders a
 * WidgetState through GlanceRemoteViews into real views and collects the strings they show. The
 * offline case relies on the online fetch running first, since that fetch fills the cache the
 * offline result must match.
 */
package ru.fennelor.mobile

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.core.view.children
import androidx.glance.appwidget.ExperimentalGlanceRemoteViewsApi
import androidx.glance.appwidget.GlanceRemoteViews
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.stubs.StubData
import ru.fennelor.mobile.stubs.StubServer
import ru.fennelor.mobile.widget.ScheduleWidgetReceiver
import ru.fennelor.mobile.widget.WidgetContent
import ru.fennelor.mobile.widget.WidgetLesson
import ru.fennelor.mobile.widget.WidgetState
import ru.fennelor.mobile.widget.fetchTodaySchedule

/** Job 21: the home-screen widget's schedule for today, signed in, offline from the cache, and signed out. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule
    val stubs = StubsRule("student1", "secret1")

    /**
     * Composes the widget at 300×200 dp into RemoteViews and applies them to a FrameLayout parent
     * to get a real view tree.
     */
    @OptIn(ExperimentalGlanceRemoteViewsApi::class)
    private fun texts(state: WidgetState): List<String> = runBlocking {
        val views = GlanceRemoteViews().compose(app, DpSize(300.dp, 200.dp)) { WidgetContent(state) }.remoteViews
        // Walks the tree depth-first, taking a TextView's text before its children's texts in
        // order.
        fun walk(v: View): List<String> = listOfNotNull((v as? TextView)?.text?.toString()) +
            (v as? ViewGroup)?.children.orEmpty().flatMap { walk(it) }
        walk(views.apply(app, FrameLayout(app)))
    }

    @Test
    fun todaysLessonsThenOfflineFromCache() {
        val online = runBlocking { fetchTodaySchedule(app) } as WidgetState.Loaded
        // groups[0] is group 501, student1's group. On Sunday (key 7) orEmpty gives no slots, so
        // the widget must then list no lessons.
        val slots = StubData.groups[0].week[LocalDate.now().dayOfWeek.value].orEmpty()
        assertEquals(slots.map { s ->
            val (start, end) = StubData.times[s.number - 1]
            // "Лек. Физика" splits into the type "Лек" (before the dot) and the subject "Физика".
            WidgetLesson("$start–$end", s.subject.substringBefore('.'), s.subject.substringAfter(". "), s.room)
        }, online.lessons)
        assertEquals(false, online.isOffline)
        System.setProperty("fennelor.eios.url", "http://localhost:1/eios/")
        System.clearProperty("fennelor.eios.proxyUrl")
        // Both the EIOS and proxy URLs now fail, so this fetch can only fall back to what the
        // online fetch cached.
        val offline = runBlocking { fetchTodaySchedule(app) }
        StubServer.pointAppAtStubs()
        // The offline result must equal the online one except for isOffline, so every lesson came
        // from the cache.
        assertEquals(online.copy(isOffline = true), offline)
        val shown = texts(offline)
        // The failure message lists every text found. The rendering must show the offline banner
        // and a line made of the group name followed by " · ".
        assertTrue(shown.toString(), "Нет сети — сохранённые данные" in shown && shown.any { it.startsWith("ИМИ-Б-ИВТ-23 · ") })
    }

    @Test
    fun receiverIsTheHostEntry() {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
        // single() fails if no receiver, or more than one, in the app's package answers the widget
        // update action.
        val receiver = app.packageManager.queryBroadcastReceivers(intent, 0).single().activityInfo
        assertEquals(ScheduleWidgetReceiver::class.java.name, receiver.name)
    }

    @Test
    fun signedOut() {
        // Clearing the session makes the fetch return NotLoggedIn, which the widget renders as the
        // "Сессия истекла" message.
        TokenStore(app).clear()
        assertEquals(WidgetState.NotLoggedIn, runBlocking { fetchTodaySchedule(app) })
        assertTrue("Сессия истекла" in texts(WidgetState.NotLoggedIn))
    }
}
