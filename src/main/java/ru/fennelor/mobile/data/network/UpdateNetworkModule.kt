package ru.fennelor.mobile.data.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Clients of the app server: updates, admin calls and the XLSX schedule. */
object UpdateNetworkModule {
    private fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("fennelor.app.url") ?: "https://app-server.invalid/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun create(): UpdateApi = retrofit().create(UpdateApi::class.java)

    fun createAdmin(): AdminApi = retrofit().create(AdminApi::class.java)

    fun createXlsxSchedule(): XlsxScheduleApi = retrofit().create(XlsxScheduleApi::class.java)
}
