package ru.fennelor.mobile.data.model

/**
 * A null status is distinct from false, so callers must check both.
 */
data class MoodleCompletionResponse(
    val status: Boolean? // true, если отметка успешна
)
