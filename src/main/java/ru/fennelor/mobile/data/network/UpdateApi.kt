package ru.fennelor.mobile.data.network

import retrofit2.http.GET

import ru.fennelor.mobile.data.model.UpdateInfo

/** App server: the latest released APK. */
interface UpdateApi {
    @GET("api/app/latest")
    suspend fun latest(): UpdateInfo
}
