/*
 * Renders the course detail destination of the nested menu navigation from its back stack
 * arguments. It reads the course id and name, then builds CourseDetailScreen with three callbacks
 * on the same nested controller. One pops back, one opens a page of this course, and one opens a
 * quiz.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.data.auth.TokenStore
import ru.fennelor.mobile.ui.moodle.CourseDetailScreen

internal class MenuTabCourseDetailContent(
    private val tokenStore: TokenStore,
    private val nestedNav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing or non-numeric argument gives null, so "12" becomes 12 and "abc" becomes null.
        val courseId = backStackEntry.arguments?.getString("courseId")?.toIntOrNull()
        // Navigation has already reversed the encoding applied on open. A missing name shows "Курс".
        val courseName = backStackEntry.arguments?.getString("courseName") ?: "Курс"
        // With no valid course id, nothing is drawn for this destination.
        if (courseId != null) {
            // The page opener captures this course id, so every page route it builds stays under
            // this course.
            CourseDetailScreen(
                courseId = courseId,
                courseName = courseName,
                tokenStore = tokenStore,
                onBack = MenuTabCourseDetailBackAction(nestedNav),
                onOpenLecture = MenuTabCoursePageOpener(nestedNav, courseId),
                onOpenQuiz = MenuTabQuizOpenAction(nestedNav),
            )
        }
    }
}
