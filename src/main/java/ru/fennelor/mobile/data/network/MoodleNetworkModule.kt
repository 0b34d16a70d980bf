package ru.fennelor.mobile.data.network

import android.content.Context
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Moodle client: the token goes in the wstoken parameter, so no Bearer header is added. */
object MoodleNetworkModule {
    /** The Moodle address (a setting); the quiz's autologin link points into it too. */
    fun baseUrl(): String = System.getProperty("fennelor.moodle.url") ?: "https://sdo.s-vfu.ru/"

    fun create(context: Context): MoodleApi = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(MoodleApi::class.java)
}
