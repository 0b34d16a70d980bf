package ru.fennelor.mobile.data.network

import android.content.Context
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.fennelor.mobile.data.auth.TokenStore

/** EIOS client: Bearer token on every request, one retry through the proxy when EIOS is unreachable. */
object NetworkModule {
    fun create(context: Context): EiosApi {
        val baseUrl = System.getProperty("fennelor.eios.url") ?: "https://eios.s-vfu.ru/"
        val proxyUrl = System.getProperty("fennelor.eios.proxyUrl")?.takeIf { it.isNotBlank() }
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(AuthInterceptor(TokenStore(context)))
            .addInterceptor(ProxyFallbackInterceptor(baseUrl, proxyUrl))
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(EiosApi::class.java)
    }
}

/**
 * When EIOS cannot be reached, retries the request once at [proxyUrl] and reports the attempt
 * through [ConnectivityStatus]. Without a proxy address the failure is rethrown as is.
 */
private class ProxyFallbackInterceptor(
    private val baseUrl: String,
    private val proxyUrl: String?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            return chain.proceed(request)
        } catch (e: IOException) {
            // A cancelled call is not a connection failure.
            if (proxyUrl == null || chain.call().isCanceled()) throw e
            ConnectivityStatus.show(ConnectionBannerState.TryingProxy)
            val url = proxyUrl + request.url.toString().removePrefix(baseUrl)
            try {
                val response = chain.proceed(request.newBuilder().url(url).build())
                ConnectivityStatus.show(ConnectionBannerState.ProxyConnected, autoHideAfterMs = 3000)
                return response
            } catch (proxyError: IOException) {
                ConnectivityStatus.show(ConnectionBannerState.ProxyFailed, autoHideAfterMs = 5000)
                throw proxyError
            }
        }
    }
}
