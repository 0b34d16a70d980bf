package ru.fennelor.mobile.data.network

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import ru.fennelor.mobile.data.model.AppNotification
import ru.fennelor.mobile.data.model.BugReportRequest
import ru.fennelor.mobile.data.model.CheckinRequest
import ru.fennelor.mobile.data.model.CheckinResponse

/** Собственный сервер приложения: check-in, уведомления и баг-репорты. */
interface AdminApi {
    /** Check-in. */
    @POST("api/checkin")
    suspend fun checkin(@Body request: CheckinRequest): CheckinResponse

    /** Уведомления по логину, начиная с sinceId. */
    @GET("api/notifications")
    suspend fun notifications(
        @Query("login") login: String,
        @Query("sinceId") sinceId: Int = 0,
    ): List<AppNotification>

    /** Отправка баг-репорта. */
    @POST("api/bug-report")
    suspend fun sendBugReport(@Body request: BugReportRequest)
}
