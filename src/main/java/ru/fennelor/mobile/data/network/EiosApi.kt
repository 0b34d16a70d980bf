package ru.fennelor.mobile.data.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ru.fennelor.mobile.data.model.CurrentUserRaspEnvelope
import ru.fennelor.mobile.data.model.JournalEnvelope
import ru.fennelor.mobile.data.model.JournalListEnvelope
import ru.fennelor.mobile.data.model.RaspEnvelope
import ru.fennelor.mobile.data.model.StudentCardEnvelope
import ru.fennelor.mobile.data.model.StudentDebtsEnvelope
import ru.fennelor.mobile.data.model.StudentProfileEnvelope
import ru.fennelor.mobile.data.model.TokenAuthEnvelope
import ru.fennelor.mobile.data.model.TokenAuthRequest
import ru.fennelor.mobile.data.model.ZachBookEnvelope

/** ЭИОС: авторизация, расписание, успеваемость и данные студента. */
interface EiosApi {
    /** Авторизация. */
    @POST("api/tokenauth")
    suspend fun login(@Body request: TokenAuthRequest): TokenAuthEnvelope

    /** Расписание текущего пользователя. */
    @GET("api/CurrentUserRasp")
    suspend fun currentUserRasp(): CurrentUserRaspEnvelope

    /** Расписание по группе и дате. */
    @GET("api/Rasp")
    suspend fun rasp(
        @Query("idGroup") groupId: Int,
        @Query("sdate") date: String,
    ): RaspEnvelope

    /** Зачётная книжка. */
    @GET("api/EducationalActivity/ZachBook")
    suspend fun zachBook(@Query("studentID") studentId: Int): ZachBookEnvelope

    /** Студенческий билет. */
    @GET("api/Students/Card")
    suspend fun studentCard(): StudentCardEnvelope

    /** Академические задолженности. */
    @GET("api/StudentsDebts/list")
    suspend fun studentsDebts(
        @Query("year") year: String,
        @Query("sem") sem: Int,
        @Query("studentID") studentId: Int,
    ): StudentDebtsEnvelope

    /** Список журналов студента. */
    @GET("api/Journals/JournalList")
    suspend fun journalList(
        @Query("typeJournal") typeJournal: Int = 1,
        @Query("year") year: String,
        @Query("sem") sem: Int,
    ): JournalListEnvelope

    /** Журнал конкретного предмета. */
    @GET("api/Journals/Journal")
    suspend fun journal(@Query("journalID") journalId: Int): JournalEnvelope

    /** Карточка студента. */
    @GET("api/UserInfo/Student")
    suspend fun studentProfile(@Query("studentID") studentId: Int): StudentProfileEnvelope
}
