/*
 * Wraps the single integer state that CourseModuleDto holds as its optional completiondata.
 */
package ru.fennelor.mobile.data.model

data class CompletionDataDto(
    val state: Int
)
