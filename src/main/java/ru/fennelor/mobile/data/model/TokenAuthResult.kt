package ru.fennelor.mobile.data.model

/** Ответ веб-API: код `state`, сообщение `msg` и данные `data`. */
data class TokenAuthResult(
    val state: Int,
    val msg: String?,
    val data: TokenAuthPayload?,
)
