package ru.fennelor.mobile.data.model

/** Профиль студента. */
data class StudentProfile(
    val fullName: String,
    val birthday: String?,
    val nationality: String?,
    val email: String?,
    val numberMobile: String?,
    val numRecordBook: String?,
    val admissionYear: String?,
    val lastEnterDate: String?,
    val course: String?,
    val photoLink: String?,
    val group: NamedRef?,
    val plan: NamedRef?,
    val facul: Faculty?,
    val kaf: Department?,
    val faculty: String?,
    val chatLink: String?,
)
