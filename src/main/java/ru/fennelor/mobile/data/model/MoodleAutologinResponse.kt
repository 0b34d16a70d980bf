package ru.fennelor.mobile.data.model

/**
 * Ответ на запрос ссылки автологина Moodle.
 * При ошибке заполняются поля `exception` и `message`.
 */
data class MoodleAutologinResponse(
    val key: String?,
    val autologinurl: String?,
    val exception: String?,
    val message: String?
)
