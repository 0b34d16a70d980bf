package ru.fennelor.mobile.data.model

import com.google.gson.annotations.SerializedName

/**
 * Модель занятия из расписания.
 * Поля id, weekDayNumber и weekType обязательны, как и строковые поля без `?`;
 * остальные могут отсутствовать.
 */
data class Lesson(
    @SerializedName("код") val id: Int,                                        // уникальный идентификатор
    @SerializedName("дата") val date: String,
    @SerializedName("начало") val startTime: String,
    @SerializedName("конец") val endTime: String,
    @SerializedName("день_недели") val weekDayName: String,
    @SerializedName("день") val dayLabel: String,
    @SerializedName("деньНедели") val weekDayNumber: Int,
    @SerializedName("дисциплина") val subjectRaw: String,
    @SerializedName("преподаватель") val teacherFull: String,
    @SerializedName("фиоПреподавателя") val teacherShort: String?,
    @SerializedName("должность") val position: String?,
    @SerializedName("аудитория") val room: String,
    @SerializedName("типНедели") val weekType: Int,
    @SerializedName("номерЗанятия") val lessonNumber: Int?,
    @SerializedName("замена") val substitution: String?,
    @SerializedName("тема") val topic: String?,
    @SerializedName("ссылка") val link: String?
)
