package ru.fennelor.mobile.data.network

import android.content.Context
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Moodle client: the token goes in the wstoken parameter, so no Bearer header is added. */
object MoodleNetworkModule {
    fun create(context: Context): MoodleApi = Retrofit.Builder()
        .baseUrl(System.getProperty("fennelor.moodle.url") ?: "https://sdo.s-vfu.ru/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(MoodleApi::class.java)
}
