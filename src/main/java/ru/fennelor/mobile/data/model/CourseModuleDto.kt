/*
 * Describes one course module, where completiondata and contents may be null, and url and quizName
 * default to null when not passed.
 */
package ru.fennelor.mobile.data.model

data class CourseModuleDto(
    val id: Int,
    val name: String,
    val modname: String,
    val completion: Int,
    val completiondata: CompletionDataDto?,
    val contents: List<ModuleContentDto>?,
    val url: String? = null,
    val quizName: String? = null
)
