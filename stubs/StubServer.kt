/*
 * Requests are routed by path prefix. A path with no handler gets a 404 JSON error, and a thrown
 * exception becomes a 500 whose body holds the exception text. Tokens issued by the login calls
 * stay in memory for the JVM's life, and reset leaves them in place.
 */
package ru.fennelor.mobile.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.IsoFields
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Stand-in for the three servers the app talks to, on one loopback port: the university's EIOS API under /eios/ (and
 * again under /eios-proxy/, the proxy address), Moodle's token and REST endpoints under /moodle/, and the app's own
 * server (check-in, notifications, bug reports, updates, XLSX schedule) under /app/. Not the real servers: only the
 * endpoints and fields the app calls, each answer computed from [StubData]; state is kept in memory.
 */
object StubServer {
    class BugReport(val login: String?, val message: String?, val appVersion: String?)
    private class Reply(val code: Int, val body: Any?, val type: String = "application/json; charset=utf-8")

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val dm = DateTimeFormatter.ofPattern("dd.MM")
    private val dmy = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    private var server: HttpServer? = null
    private val eiosTokens = ConcurrentHashMap<String, Student>()
    /** Moodle token to its student and private token. */
    private val moodleTokens = ConcurrentHashMap<String, Pair<Student, String>>()
    /** Unused autologin key to its Moodle user id. */
    private val autologinKeys = ConcurrentHashMap<String, Int>()
    /** (Moodle user id, cmid) to the completion state set by hand. */
    private val completion = ConcurrentHashMap<Pair<Int, Int>, Int>()

    /** Bug reports received, oldest first. */
    val bugReports: MutableList<BugReport> = CopyOnWriteArrayList()
    /** Login to the FCM token of its latest check-in (null when the app sent none). */
    val checkins: MutableMap<String, String?> = Collections.synchronizedMap(LinkedHashMap())

    /** Starts the server once on an ephemeral loopback port; returns the port. */
    @Synchronized
    fun start(): Int {
        server?.let { return it.address.port }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.createContext("/") { handle(it) }
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        // Started from a daemon thread so the dispatcher thread is one too and never keeps the JVM alive.
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s
        println("StubServer: listening on http://localhost:${s.address.port}/")
        return s.address.port
    }

    /** Starts the server if needed and points the app's settings at it. */
    fun pointAppAtStubs() {
        val base = "http://localhost:${start()}/"
        mapOf("eios.url" to "eios/", "eios.proxyUrl" to "eios-proxy/", "moodle.url" to "moodle/", "app.url" to "app/")
            .forEach { (name, path) -> System.setProperty("fennelor.$name", base + path) }
    }

    /** Forgets completion changes, autologin keys, bug reports and check-ins. */
    fun reset() {
        completion.clear(); autologinKeys.clear(); bugReports.clear(); checkins.clear()
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        // Parameters come only from the query string, and the HTTP method is never checked.
        // Moodle's server.php and token.php also take parameters from a POST form body, which this
        // stub ignores.
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
        val host = ex.requestHeaders.getFirst("Host") ?: "localhost:${ex.localAddress.port}"
        val reply = try {
            when {
                path.startsWith("/eios/") -> eios(ex, path.removePrefix("/eios/"), q)
                path.startsWith("/eios-proxy/") -> eios(ex, path.removePrefix("/eios-proxy/"), q)
                path.startsWith("/moodle/") -> moodle(path.removePrefix("/moodle/"), q, host)
                path.startsWith("/app/") -> app(ex, path.removePrefix("/app/"), q, host)
                else -> null
            } ?: Reply(404, mapOf("error" to "Not found: $path"))
        } catch (e: Exception) {
            e.printStackTrace()
            Reply(500, mapOf("error" to e.toString()))
        }
        val bytes = when (val b = reply.body) {
            null -> ByteArray(0)
            is ByteArray -> b
            is String -> b.toByteArray()
            else -> gson.toJson(b).toByteArray()
        }
        ex.responseHeaders.set("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
        ex.close()
    }

    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
    private fun body(ex: HttpExchange): JsonObject = JsonParser.parseString(ex.requestBody.readBytes().decodeToString()).asJsonObject
    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun findStudent(login: String?, password: String?) = StubData.students.find { it.login == login && it.password == password }

    private fun semesterNow() = if (LocalDate.now().monthValue in 2..7) 2 else 1

    /** First day of a semester of an academic year "2026-2027"; both default to the current ones. */
    private fun semesterStart(year: String?, sem: Int?): LocalDate {
        val now = LocalDate.now()
        val y = year?.substringBefore('-')?.toIntOrNull() ?: if (now.monthValue >= 9) now.year else now.year - 1
        return if ((sem ?: semesterNow()) == 2) LocalDate.of(y + 1, 2, 1) else LocalDate.of(y, 9, 1)
    }

    /** Groups are named after their year of admission: "ИМИ-Б-ИВТ-23" came in 2023. */
    private fun admissionYear(g: Group) = "20" + g.name.takeLast(2)

    // ---- EIOS ----

    private fun eios(ex: HttpExchange, path: String, q: Map<String, String>): Reply? {
        if (path == "api/tokenauth") {
            val req = body(ex)
            val st = findStudent(req.str("userName"), req.str("password"))
                ?: return Reply(200, mapOf("data" to mapOf("state" to 0, "msg" to "Неверный логин или пароль", "data" to null)))
            val token = UUID.randomUUID().toString()
            eiosTokens[token] = st
            val payload = mapOf("userName" to st.login, "accessToken" to token, "refreshToken" to UUID.randomUUID().toString(), "id" to st.id)
            return Reply(200, mapOf("data" to mapOf("state" to 1, "msg" to null, "data" to payload)))
        }
        val st = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { eiosTokens[it] }
            ?: return Reply(401, null)
        val g = StubData.groups.first { it.id == st.groupId }
        val data: Any = when (path) {
            "api/CurrentUserRasp" ->
                return Reply(200, mapOf("data" to mapOf("type" to "group", "id" to g.id, "name" to g.name), "state" to 1, "msg" to null))
            "api/Rasp" -> rasp(StubData.groups.find { it.id == q["idGroup"]?.toIntOrNull() } ?: return Reply(404, null),
                LocalDate.parse(q["sdate"]), false)
            "api/EducationalActivity/ZachBook" -> {
                val marks = st.records.mapNotNull { StubData.points[it.mark] }
                mapOf("studentName" to st.fullName, "recordbook" to st.recordBook,
                    "avgPoint" to if (marks.isEmpty()) null else Math.round(marks.average() * 100) / 100.0,
                    "currentSem" to (g.course - 1) * 2 + semesterNow(),
                    "zachBook" to st.records.map {
                        mapOf("discipline" to it.discipline, "mark" to it.mark, "semester" to it.semester, "date" to it.date)
                    },
                    "groupedZachBook" to null, "showDebts" to true)
            }
            "api/Students/Card" -> mapOf("studentCard" to mapOf("fullName" to st.fullName,
                "cardDate" to "${admissionYear(g)}-09-01T00:00:00", "levelName" to "Бакалавриат", "specialityName" to g.speciality,
                "formStudy" to "Очная", "course" to g.course, "documentNubmer" to "СБ-${st.recordBook}",
                "cardNumber" to st.recordBook, "universityName" to StubData.university))
            "api/StudentsDebts/list" -> {
                val sem = q["sem"]?.toIntOrNull()
                val items = st.debts.filter { it.sem == 0 || it.sem == sem }
                val retake = semesterStart(q["year"], sem).plusMonths(5).withDayOfMonth(15)
                mapOf("studentName" to st.fullName, "countRetaking" to items.size, "graphsItems" to items.map {
                    mapOf("discipline" to it.discipline, "controlType" to it.controlType, "date" to "${retake}T00:00:00")
                })
            }
            "api/Journals/JournalList" -> {
                val start = semesterStart(q["year"], q["sem"]?.toIntOrNull())
                mapOf("returnList" to StubData.journals.filter { it.groupId == g.id }.map { j ->
                    mapOf("id" to j.id, "dis" to j.dis, "type" to j.type, "prepodName" to j.teacher.shortName,
                        "strDates" to journalDates(j, start).joinToString(", ") { it.format(dm) }, "disIndex" to j.disIndex)
                })
            }
            "api/Journals/Journal" -> {
                val j = StubData.journals.find { it.id == q["journalID"]?.toIntOrNull() && it.groupId == g.id }
                    ?: return Reply(404, null)
                val dates = journalDates(j, semesterStart(null, null))
                val ids = dates.indices.map { (j.id * 100 + it + 1).toString() }
                mapOf("nullValueID" to 0, "passValueID" to 2,
                    "journalDates" to dates.mapIndexed { i, d -> mapOf("dateID" to ids[i].toInt(), "date" to "${d}T00:00:00", "hourNumber" to j.hourNumber) },
                    "journalData" to StubData.students.filter { it.groupId == g.id }.map { s ->
                        mapOf("id" to s.id.toString(), "fio" to s.fullName) +
                            ids.mapIndexed { i, id -> id to s.marks[j.id]?.getOrNull(i)?.takeIf { it != '0' }?.toString() }
                    },
                    "journalInfo" to mapOf("dis" to j.dis, "type" to j.type, "teacherName" to j.teacher.fullName))
            }
            "api/UserInfo/Student" -> mapOf("fullName" to st.fullName, "birthday" to st.birthday, "email" to st.email,
                "numRecordBook" to st.recordBook, "admissionYear" to admissionYear(g), "course" to g.course.toString(),
                "group" to mapOf("item1" to g.name), "plan" to mapOf("item1" to g.speciality),
                "facul" to mapOf("faculName" to g.institute), "kaf" to mapOf("kafName" to g.department), "faculty" to g.institute)
            else -> return null
        }
        return Reply(200, mapOf("data" to data))
    }

    private fun journalDates(j: Journal, start: LocalDate) = (0 until j.dates).map { start.plusWeeks(it.toLong()) }

    /** The Monday–Saturday week containing [date]; the XLSX service also says when its file was updated. */
    private fun rasp(g: Group, date: LocalDate, xlsx: Boolean): Map<String, Any?> {
        val monday = date.with(DayOfWeek.MONDAY)
        val lessons = (1..6).flatMap { d ->
            val day = monday.plusDays(d - 1L)
            g.week[d].orEmpty().map { s ->
                val (start, end) = StubData.times[s.number - 1]
                mapOf("код" to g.id * 1_000_000 + day.toEpochDay().toInt() * 10 + s.number, "дата" to "${day}T00:00:00",
                    "начало" to start, "конец" to end, "день_недели" to StubData.dayNames[d - 1],
                    "день" to day.format(dmy), "деньНедели" to d,
                    "дисциплина" to s.subject, "преподаватель" to s.teacher.fullName, "фиоПреподавателя" to s.teacher.shortName,
                    "должность" to s.teacher.position, "аудитория" to s.room,
                    "типНедели" to if (day.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) % 2 == 1) 1 else 2,
                    "номерЗанятия" to s.number, "замена" to null, "тема" to null, "ссылка" to null)
            }
        }
        return mapOf("isCyclicalSchedule" to false, "rasp" to lessons,
            "lastUpdated" to if (xlsx) "${monday.minusDays(2)}T18:00:00" else null)
    }

    // ---- Moodle ----

    private fun moodle(path: String, q: Map<String, String>, host: String): Reply? = when (path) {
        "login/token.php" -> Reply(200, findStudent(q["username"], q["password"])?.let { st ->
            val token = UUID.randomUUID().toString().replace("-", "")
            // Moodle's token.php also requires a service parameter, but this stub ignores it and
            // issues a token for any matching login and password.
            val privateToken = UUID.randomUUID().toString().replace("-", "")
            moodleTokens[token] = st to privateToken
            mapOf("token" to token, "privatetoken" to privateToken)
        } ?: mapOf("error" to "Invalid login, please try again", "errorcode" to "invalidlogin"))
        "webservice/rest/server.php" -> Reply(200, q["wstoken"]?.let { moodleTokens[it] }?.let { (st, pt) -> moodleCall(st, pt, q, host) }
            ?: moodleError("invalidtoken", "Invalid token - token not found"))
        "admin/tool/mobile/autologin.php" -> autologin(q)
        else -> null
    }

    private fun moodleError(code: String, message: String) = mapOf("exception" to "moodle_exception", "errorcode" to code, "message" to message)

    private fun state(uid: Int, m: Module) = completion[uid to m.id] ?: if (m.done) 1 else 0

    private fun moodleCall(st: Student, privateToken: String, q: Map<String, String>, host: String): Any {
        val uid = st.moodleUserId
        val courses = StubData.courses.filter { uid in it.users }
        val modules = courses.flatMap { c -> c.sections.flatMap { it.modules } }
        val course = courses.find { it.id == (q["courseid"] ?: q["courseids[0]"])?.toIntOrNull() }
        return when (q["wsfunction"]) {
            "core_webservice_get_site_info" -> mapOf("userid" to uid, "username" to st.login, "fullname" to st.fullName, "sitename" to StubData.moodleSite)
            "core_enrol_get_users_courses" -> courses.map { c ->
                val tracked = c.sections.flatMap { it.modules }.filter { it.completion != 0 }
                // Moodle reports progress as a float percentage. This stub uses integer division,
                // so 2 of 3 tracked modules done gives 66, not 66.67.
                val progress = if (tracked.isEmpty()) null else 100 * tracked.count { state(uid, it) == 1 } / tracked.size
                mapOf("id" to c.id, "fullname" to c.fullname, "progress" to progress, "completed" to (progress == 100), "lastaccess" to c.lastaccess)
            }
            "core_course_get_contents" -> course?.sections?.map { s ->
                mapOf("id" to s.id, "name" to s.name, "modules" to s.modules.map { m ->
                    mapOf("id" to m.id, "name" to m.name, "modname" to m.modname,
                        "url" to (m.link ?: "http://$host/moodle/mod/${m.modname}/view.php?id=${m.id}"),
                        "completion" to m.completion,
                        "completiondata" to if (m.completion == 0) null else mapOf("state" to state(uid, m)),
                        "contents" to when {
                            m.file != null -> listOf(mapOf("type" to "file", "filename" to m.file, "mimetype" to "application/pdf",
                                "fileurl" to "http://$host/moodle/webservice/pluginfile.php/${m.id}/mod_resource/content/0/${m.file}"))
                            m.link != null -> listOf(mapOf("type" to "url", "fileurl" to m.link, "mimetype" to null))
                            else -> null
                        })
                })
            } ?: moodleError("invalidrecord", "Can't find data record in database table course.")
            "mod_page_get_pages_by_courses" -> mapOf("pages" to course?.sections.orEmpty().flatMap { it.modules }.filter { it.modname == "page" }
                .map { mapOf("coursemodule" to it.id, "name" to it.name, "content" to it.content) })
            "core_completion_update_activity_completion_status_manually" -> {
                val m = modules.find { it.id == q["cmid"]?.toIntOrNull() && it.completion == 1 }
                    ?: return moodleError("cannotmanualctrack", "Activity does not have manual tracking")
                completion[uid to m.id] = if (q["completed"] == "1") 1 else 0
                mapOf("status" to true, "warnings" to emptyList<Any>())
            }
            "tool_mobile_get_autologin_key" -> if (q["privatetoken"] != privateToken) {
                moodleError("invalidprivatetoken", "Invalid private token")
            } else {
                val key = UUID.randomUUID().toString().replace("-", "")
                // Moodle limits how often a user may request an autologin key and lets a key lapse
                // after a short time. Here any number of keys can be issued, and each stays valid
                // until autologin.php consumes it or reset clears it.
                autologinKeys[key] = uid
                mapOf("key" to key, "autologinurl" to "http://$host/moodle/admin/tool/mobile/autologin.php")
            }
            else -> moodleError("invalidrecord", "Can't find data record in database table external_functions.")
        }
    }

    /** Consumes the key and shows the quiz named by the cmid in urltogo. */
    private fun autologin(q: Map<String, String>): Reply {
        val uid = q["key"]?.let { autologinKeys.remove(it) }
        if (uid == null || uid.toString() != q["userid"]) return html(403, "Ключ автологина недействителен или уже использован")
        val urlToGo = q["urltogo"].orEmpty()
        val cmid = Regex("""mod/quiz/view\.php\?id=(\d+)""").find(urlToGo)?.groupValues?.get(1)?.toInt()
        val quiz = StubData.courses.filter { uid in it.users }.flatMap { c -> c.sections.flatMap { it.modules } }
            .find { it.id == cmid && it.modname == "quiz" } ?: return html(404, "Страница не найдена")
        // Moodle's autologin.php logs the user in and redirects to urltogo. This stub answers
        // directly with an HTML page, and only for quiz view URLs of the user's own courses.
        return html(200, "Тест: ${quiz.name}")
    }

    private fun html(code: Int, title: String) = Reply(code,
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1></body></html>",
        "text/html; charset=utf-8")

    // ---- The app's own server ----

    private fun app(ex: HttpExchange, path: String, q: Map<String, String>, host: String): Reply? = when (path) {
        "api/checkin" -> {
            val req = body(ex)
            val login = req.str("login").orEmpty()
            checkins[login] = req.str("fcmToken")
            println("StubServer: check-in of $login, FCM token ${req.str("fcmToken")}")
            val reason = StubData.students.find { it.login == login }?.banReason
            Reply(200, mapOf("banned" to (reason != null), "banReason" to reason))
        }
        "api/notifications" -> {
            val since = q["sinceId"]?.toIntOrNull() ?: 0
            Reply(200, StubData.notices.filter { (it.login == null || it.login == q["login"]) && it.id > since }
                .map { mapOf("id" to it.id, "title" to it.title, "body" to it.body, "createdAt" to it.createdAt) })
        }
        "api/bug-report" -> {
            val req = body(ex)
            val report = BugReport(req.str("login"), req.str("message"), req.str("appVersion"))
            bugReports += report
            println("StubServer: bug report from ${report.login} (version ${report.appVersion}): ${report.message}")
            Reply(200, "{}")
        }
        "api/app/latest" -> StubData.release.let {
            Reply(200, mapOf("version" to it.version, "fileName" to it.fileName, "notes" to it.notes,
                "url" to "http://$host/app/api/app/download/${it.fileName}", "uploadedAt" to it.uploadedAt))
        }
        "api/app/download/${StubData.release.fileName}" -> Reply(200,
            ByteArray(StubData.release.size) { i -> if (i < 4) "PK\u0003\u0004"[i].code.toByte() else (i * 31 % 251).toByte() },
            "application/vnd.android.package-archive")
        "api/schedule" -> StubData.groups.find { it.name == q["group"] && it.inXlsx }
            ?.let { Reply(200, mapOf("data" to rasp(it, LocalDate.parse(q["date"]), true))) }
            ?: Reply(404, mapOf("error" to "Нет расписания для группы ${q["group"]}"))
        else -> null
    }
}
