package ru.fennelor.mobile.data.model

/** Обёртка ответа на запрос входа. */
data class TokenAuthEnvelope(
    val data: TokenAuthResult?,
)
