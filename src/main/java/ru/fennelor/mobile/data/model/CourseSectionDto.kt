/*
 * Groups a section's modules under its id and name, and the modules list itself is never null.
 */
package ru.fennelor.mobile.data.model

data class CourseSectionDto(
    val id: Int,
    val name: String,
    val modules: List<CourseModuleDto>
)
