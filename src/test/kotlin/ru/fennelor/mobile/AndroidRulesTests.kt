package ru.fennelor.mobile

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.data.cache.ScheduleCache
import ru.fennelor.mobile.data.model.CurrentGroup
import ru.fennelor.mobile.data.model.RaspData
import ru.fennelor.mobile.data.network.AuthInterceptor
import ru.fennelor.mobile.ui.attendance.AttendanceDetailUiState
import ru.fennelor.mobile.ui.attendance.AttendanceViewModel
import ru.fennelor.mobile.ui.schedule.ScheduleItem.LessonItem
import ru.fennelor.mobile.ui.schedule.ScheduleUiState
import ru.fennelor.mobile.ui.schedule.ScheduleViewModel

/** Schedule source: the XLSX service, EIOS only when it answers 404. */
@RunWith(RobolectricTestRunner::class)
class ScheduleSourceTest {
    @get:Rule val stubs = StubsRule()

    private fun load(login: String, password: String): ScheduleUiState {
        signIn(login, password)
        val vm = ScheduleViewModel(app)
        idleUntil { vm.state.value !is ScheduleUiState.Loading }
        return vm.state.value
    }

    private fun rooms(s: ScheduleUiState) =
        (s as ScheduleUiState.Loaded).days.flatMap { it.items }.filterIsInstance<LessonItem>().map { it.lesson.room }

    @Test
    fun usesXlsxSchedule() {
        val state = load("student1", "secret1")
        assertNotNull((state as ScheduleUiState.Loaded).lastUpdatedLabel)
        assertTrue(rooms(state).all { it.startsWith("УЛК-") || it == "Спортзал" })
    }

    @Test
    fun fallsBackToEiosOn404() {
        val rooms = rooms(load("student2", "secret2"))
        assertTrue(rooms.isNotEmpty() && rooms.all { it.startsWith("КФЕН-") })
    }

    @Test
    fun otherXlsxErrorDoesNotFallBack() {
        System.setProperty("fennelor.app.url", System.getProperty("fennelor.eios.url"))
        assertEquals(ScheduleUiState.Error("Сессия истекла — войдите заново"), load("student1", "secret1"))
    }
}

/** Bearer token on EIOS requests; a 401 signs out. */
@RunWith(RobolectricTestRunner::class)
class AuthInterceptorTest {
    @get:Rule val stubs = StubsRule()
    private val store by lazy { TokenStore(app).apply { saveTokens("tok", "ref"); saveLogin("student1") } }

    private fun send(path: String, code: Int = 200): Request {
        var seen: Request? = null
        OkHttpClient.Builder().addInterceptor(AuthInterceptor(store)).addInterceptor { chain ->
            seen = chain.request()
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("")
                .body("".toResponseBody()).build()
        }.build().newCall(Request.Builder().url("http://eios.invalid/$path").build()).execute().close()
        return seen!!
    }

    @Test
    fun addsTokenExceptToLogin() {
        assertNull(send("api/tokenauth").header("Authorization"))
        assertEquals("Bearer tok", send("api/Rasp").header("Authorization"))
    }

    @Test
    fun unauthorizedClearsSession() {
        send("api/Rasp", 401)
        assertFalse(TokenStore(app).isLoggedIn)
        assertNull(TokenStore(app).getLogin())
    }
}

/** Stored session values. */
@RunWith(RobolectricTestRunner::class)
class TokenStoreTest {
    @get:Rule val stubs = StubsRule()

    @Test
    fun keepsUserIdZeroApartFromMissing() {
        val store = TokenStore(app)
        assertNull(store.getUserId())
        store.saveUserId(0)
        assertEquals(0, store.getUserId())
    }

    @Test
    fun fingerprintIsStableUntilClear() {
        val store = TokenStore(app)
        val first = store.getOrCreateFingerprint()
        assertEquals(first, store.getOrCreateFingerprint())
        store.clear()
        assertNotEquals(first, store.getOrCreateFingerprint())
    }
}

/** Offline schedule cache. */
@RunWith(RobolectricTestRunner::class)
class ScheduleCacheTest {
    @Test
    fun garbageIsAMiss() {
        app.getSharedPreferences("schedule_cache", 0).edit().putString("cached_schedule", "{oops").commit()
        assertNull(ScheduleCache.load(app))
    }

    @Test
    fun roundTrips() {
        val rasp = RaspData(false, emptyList(), "2026-12-12T18:00:00")
        ScheduleCache.save(app, CurrentGroup("group", 501, "ИМИ-Б-ИВТ-23"), rasp)
        assertEquals(rasp, ScheduleCache.load(app)?.rasp)
    }
}

/** Attendance marks of one journal. */
@RunWith(RobolectricTestRunner::class)
class AttendanceMarksTest {
    @get:Rule val stubs = StubsRule("student1", "secret1")

    private fun detail(journal: Int): AttendanceDetailUiState {
        val vm = AttendanceViewModel(app)
        vm.loadDetail(journal)
        idleUntil { vm.detailState.value !is AttendanceDetailUiState.Loading }
        return vm.detailState.value
    }

    @Test
    fun readsMarks() {
        val marks = (detail(3001) as AttendanceDetailUiState.Loaded).marks
        assertEquals("11111110", marks.joinToString("") { if (it.isMarked) "1" else "0" })
        assertEquals("00100000", marks.joinToString("") { if (it.isAbsence) "1" else "0" })
        assertEquals(marks.map { it.date }.sorted(), marks.map { it.date })
    }

    @Test
    fun otherGroupsJournalIsAnError() {
        assertEquals(AttendanceDetailUiState.Error("Сервер ответил кодом 404"), detail(3101))
    }
}
