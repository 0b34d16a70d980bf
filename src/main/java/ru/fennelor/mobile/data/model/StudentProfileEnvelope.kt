package ru.fennelor.mobile.data.model

/** Обёртка ответа с профилем студента. */
data class StudentProfileEnvelope(val data: StudentProfile?)
