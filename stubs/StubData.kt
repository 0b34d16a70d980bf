package ru.fennelor.mobile.stubs

/**
 * Stand-in for the records behind the university's servers (EIOS, Moodle, the XLSX schedule service) and the app's
 * own server: a small invented sample from which [StubServer] computes every answer. Not real people, groups or courses.
 */
class Teacher(val fullName: String, val shortName: String, val position: String)
class Slot(val number: Int, val subject: String, val teacher: Teacher, val room: String)
class Group(
    val id: Int, val name: String, val institute: String, val department: String, val speciality: String,
    val course: Int, val inXlsx: Boolean, val week: Map<Int, List<Slot>>,
)
class RecordEntry(val discipline: String, val mark: String, val semester: Int, val date: String)
/** [sem] 0: the debt shows in either semester. */
class Debt(val discipline: String, val controlType: String, val sem: Int = 0)
class Student(
    val login: String, val password: String, val id: Int, val moodleUserId: Int, val fullName: String, val groupId: Int,
    val birthday: String, val email: String, val recordBook: String,
    val records: List<RecordEntry> = emptyList(), val debts: List<Debt> = emptyList(),
    /** Journal id to one mark per journal date: '1' present, '2' absent, '0' not marked. */
    val marks: Map<Int, String> = emptyMap(), val banReason: String? = null,
)
/** A journal holds [dates] weekly dates from the start of the current semester. */
class Journal(
    val id: Int, val groupId: Int, val dis: String, val type: String, val teacher: Teacher, val disIndex: String,
    val hourNumber: Int, val dates: Int,
)
/** [completion] 0 none, 1 manual, 2 automatic; [done] is the state before anyone changes it. */
class Module(
    val id: Int, val name: String, val modname: String, val completion: Int, val done: Boolean = false,
    val content: String? = null, val link: String? = null, val file: String? = null,
)
class Section(val id: Int, val name: String, val modules: List<Module>)
class Course(val id: Int, val fullname: String, val users: Set<Int>, val lastaccess: Long, val sections: List<Section>)
/** [login] null: for everyone. */
class Notice(val id: Int, val login: String?, val title: String, val body: String, val createdAt: String)
class Release(val version: String, val notes: String, val uploadedAt: String, val size: Int) {
    val fileName get() = "nefu-hub-$version.apk"
}

object StubData {
    val university = "Северо-Восточный федеральный университет"
    val moodleSite = "СДО СВФУ"
    val dayNames = listOf("Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота")
    val times = listOf(
        "08:00" to "09:35", "09:50" to "11:25", "11:40" to "13:15", "14:00" to "15:35", "15:50" to "17:25", "17:40" to "19:15",
    )
    val points = mapOf("отлично" to 5, "хорошо" to 4, "удовлетворительно" to 3)

    private val semenov = Teacher("Семёнов Алексей Петрович", "Семёнов А. П.", "доцент")
    private val egorova = Teacher("Егорова Мария Николаевна", "Егорова М. Н.", "старший преподаватель")
    private val nikolaev = Teacher("Николаев Виктор Иннокентьевич", "Николаев В. И.", "профессор")
    private val popova = Teacher("Попова Светлана Дмитриевна", "Попова С. Д.", "доцент")

    val groups = listOf(
        // Wednesday has a gap: lessons 1 and 3.
        Group(501, "ИМИ-Б-ИВТ-23", "Институт математики и информатики", "Кафедра информатики и вычислительной техники",
            "09.03.01 Информатика и вычислительная техника", 2, true, mapOf(
                1 to listOf(Slot(1, "Лек. Математический анализ", semenov, "УЛК-301"), Slot(2, "Пр. Программирование", egorova, "УЛК-215")),
                2 to listOf(Slot(1, "Пр. Математический анализ", semenov, "УЛК-305"), Slot(2, "Лаб. Программирование", egorova, "УЛК-215"),
                    Slot(3, "Лек. Физика", nikolaev, "УЛК-401")),
                3 to listOf(Slot(1, "Лек. Программирование", egorova, "УЛК-301"), Slot(3, "Пр. Физика", nikolaev, "УЛК-410")),
                4 to listOf(Slot(2, "Лек. Дискретная математика", semenov, "УЛК-301"), Slot(3, "Пр. Математический анализ", semenov, "УЛК-305")),
                5 to listOf(Slot(1, "Пр. Дискретная математика", semenov, "УЛК-305"), Slot(2, "Лаб. Физика", nikolaev, "УЛК-412")),
                6 to listOf(Slot(1, "Пр. Иностранный язык", popova, "УЛК-120"), Slot(2, "Пр. Физическая культура", popova, "Спортзал")),
            )),
        // Thursday has a gap: lessons 2 and 4.
        Group(502, "ИТИ-Б-СТР-22", "Инженерно-технический институт", "Кафедра промышленного и гражданского строительства",
            "08.03.01 Строительство", 3, false, mapOf(
                1 to listOf(Slot(2, "Лек. Строительные материалы", nikolaev, "КФЕН-210"), Slot(3, "Пр. Строительные материалы", nikolaev, "КФЕН-212")),
                2 to listOf(Slot(1, "Лек. Сопротивление материалов", semenov, "КФЕН-101"), Slot(2, "Пр. Сопротивление материалов", semenov, "КФЕН-105")),
                3 to listOf(Slot(1, "Лаб. Строительные материалы", nikolaev, "КФЕН-214"), Slot(2, "Лек. Геодезия", egorova, "КФЕН-101")),
                4 to listOf(Slot(2, "Пр. Геодезия", egorova, "КФЕН-310"), Slot(4, "Лек. Архитектура", popova, "КФЕН-101")),
                5 to listOf(Slot(1, "Пр. Архитектура", popova, "КФЕН-305"), Slot(2, "Пр. Сопротивление материалов", semenov, "КФЕН-105")),
                6 to listOf(Slot(2, "Пр. Иностранный язык", popova, "КФЕН-120")),
            )),
    )

    val students = listOf(
        Student("student1", "secret1", 1001, 5001, "Иванов Иван Иванович", 501, "2005-03-14T00:00:00",
            "student1@example.org", "23-0101",
            records = listOf(
                RecordEntry("Математический анализ", "отлично", 1, "2024-01-15T00:00:00"),
                RecordEntry("Программирование", "хорошо", 1, "2024-01-19T00:00:00"),
                RecordEntry("История России", "зачтено", 1, "2023-12-27T00:00:00"),
                RecordEntry("Математический анализ", "хорошо", 2, "2024-06-17T00:00:00"),
            ),
            debts = listOf(Debt("Физика", "Экзамен"), Debt("Иностранный язык", "Зачёт", sem = 2)),
            marks = mapOf(3001 to "11211110", 3002 to "121111", 3003 to "1111")),
        Student("student2", "secret2", 1002, 5002, "Петрова Анна Сергеевна", 502, "2004-08-02T00:00:00",
            "student2@example.org", "22-0207",
            records = listOf(
                RecordEntry("Начертательная геометрия", "отлично", 1, "2023-01-16T00:00:00"),
                RecordEntry("Строительные материалы", "отлично", 3, "2024-01-22T00:00:00"),
                RecordEntry("Физическая культура", "зачтено", 3, "2023-12-26T00:00:00"),
            ),
            marks = mapOf(3101 to "111111", 3102 to "11121")),
        Student("banned1", "secret3", 1003, 5003, "Сидоров Пётр Петрович", 501, "2005-11-30T00:00:00",
            "banned1@example.org", "23-0115",
            records = listOf(RecordEntry("Программирование", "удовлетворительно", 1, "2024-01-19T00:00:00")),
            marks = mapOf(3001 to "22122220"), banReason = "Нарушение правил использования"),
    )

    val journals = listOf(
        Journal(3001, 501, "Математический анализ", "Практика", semenov, "Б1.О.07", 1, 8),
        Journal(3002, 501, "Программирование", "Лабораторная работа", egorova, "Б1.О.12", 2, 6),
        Journal(3003, 501, "Физика", "Лекция", nikolaev, "Б1.О.09", 3, 4),
        Journal(3101, 502, "Строительные материалы", "Практика", nikolaev, "Б1.О.15", 3, 6),
        Journal(3102, 502, "Геодезия", "Практика", egorova, "Б1.О.18", 2, 5),
    )

    val courses = listOf(
        Course(201, "Математический анализ", setOf(5001, 5002, 5003), 1764547200, listOf(
            Section(1, "Общее", listOf(Module(2001, "Объявления", "forum", 0))),
            Section(2, "Тема 1. Пределы", listOf(
                Module(2002, "Лекция 1. Предел последовательности", "page", 1, done = true,
                    content = "<h2>Предел последовательности</h2><p>Число <b>a</b> называется пределом последовательности, если…</p>"),
                Module(2003, "Видеолекция: пределы функций", "url", 1, link = "https://example.org/lectures/limits"),
                Module(2004, "Конспект лекции 1", "resource", 1, file = "limits.pdf"),
                Module(2005, "Тест по теме «Пределы»", "quiz", 2),
            )),
        )),
        Course(202, "Программирование на C++ и Python", setOf(5001, 5003), 1764633600, listOf(
            Section(3, "Введение", listOf(
                Module(2101, "Лекция 1. Переменные и типы", "page", 1,
                    content = "<h2>Переменные</h2><p>В Python переменная создаётся присваиванием: <code>x = 1</code>.</p>"),
                Module(2102, "Тест: основы Python, 20% + бонус", "quiz", 2),
            )),
        )),
        Course(203, "Строительные материалы", setOf(5002), 1764720000, listOf(
            Section(4, "Раздел 1. Свойства материалов", listOf(
                Module(2201, "Лекция 1. Физические свойства", "page", 1,
                    content = "<h2>Плотность</h2><p>Средняя плотность — масса единицы объёма материала.</p>"),
                Module(2202, "Тест: свойства материалов", "quiz", 2),
            )),
        )),
    )

    val notices = listOf(
        Notice(1, null, "Добро пожаловать", "Приложение подключено к серверу уведомлений.", "2026-11-20T09:00:00+09:00"),
        Notice(2, "student1", "Пересдача по физике", "Пересдача экзамена по физике — в ауд. УЛК-401.", "2026-11-28T14:30:00+09:00"),
        Notice(3, null, "Вышла версия 0.5.0", "Обновите приложение в разделе «Обновление».", "2026-12-01T10:00:00+09:00"),
    )

    val release = Release("0.5.0", "Расписание из XLSX, уведомления и отметка посещаемости.", "2026-12-01T10:00:00+09:00", 4096)
}
