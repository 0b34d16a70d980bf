/*
 * Adds the stored token as a Bearer header and clears the token store on any 401 reply.
 */
package ru.fennelor.mobile.data.network

import okhttp3.Interceptor
import okhttp3.Response

import ru.fennelor.mobile.data.auth.TokenStore

/**
 * Подставляет Bearer-токен во все запросы кроме tokenauth.
 * При 401 на защищённом запросе очищает хранилище токенов.
 */
class AuthInterceptor(private val tokenStore: TokenStore) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // The path check lets the login call through bare, so a failed login never clears tokens.
        if (original.url.encodedPath.endsWith("api/tokenauth")) {
            return chain.proceed(original)
        }
        val token = tokenStore.getAccessToken()
        // Without a token the request is sent unchanged.
        val request = if (token != null) {
            original.newBuilder().addHeader("Authorization", "Bearer $token").build()
        } else {
            original
        }
        val response = chain.proceed(request)
        if (response.code == 401) {
            tokenStore.clear()
        }
        return response
    }
}
