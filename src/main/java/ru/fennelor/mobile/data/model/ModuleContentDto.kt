package ru.fennelor.mobile.data.model

/** Метаданные файла модуля. */
data class ModuleContentDto(
    val type: String?,
    val fileurl: String?,
    val mimetype: String?
)
