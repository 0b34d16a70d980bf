package ru.fennelor.mobile.data.network

import retrofit2.http.GET
import retrofit2.http.Query

import ru.fennelor.mobile.data.model.RaspEnvelope

/** Schedule parsed from XLSX files on the app server; answers 404 for groups it does not serve. */
interface XlsxScheduleApi {
    @GET("api/schedule")
    suspend fun rasp(@Query("group") group: String, @Query("date") date: String): RaspEnvelope
}
