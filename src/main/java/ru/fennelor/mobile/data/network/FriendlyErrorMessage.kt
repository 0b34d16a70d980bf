package ru.fennelor.mobile.data.network

import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Short Russian message for the user. The messages of error("...") failures raised by the view
 * models are shown as they are.
 */
fun friendlyErrorMessage(e: Throwable): String = when (e) {
    is SocketTimeoutException -> "Сервер не отвечает, попробуйте позже"
    is IOException -> "Нет подключения к интернету"
    is HttpException -> if (e.code() == 401) "Сессия истекла — войдите заново" else "Сервер ответил кодом ${e.code()}"
    is IllegalStateException -> e.message ?: "Неизвестная ошибка"
    else -> "Неизвестная ошибка"
}

/** Extension form of [friendlyErrorMessage]. */
@JvmName("friendlyErrorMessageOf")
fun Throwable.friendlyErrorMessage(): String = friendlyErrorMessage(this)
