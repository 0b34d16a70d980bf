package ru.fennelor.mobile.data.model

// Обёртка для детального ответа журнала
data class JournalEnvelope(
    val data: JournalDetail?
)
