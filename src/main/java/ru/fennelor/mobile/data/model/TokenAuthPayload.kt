/*
 * Holds the user name, access and refresh tokens, and id from a login response.
 */
package ru.fennelor.mobile.data.model

data class TokenAuthPayload(
    val userName: String,
    val accessToken: String,
    val refreshToken: String,
    val id: Int,
)
