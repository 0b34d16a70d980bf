/*
 * Renders the lecture destination. It reads courseId and moduleId as string arguments from the
 * back stack entry and parses each one to an Int. Both values go to LectureScreen together with a
 * back callback that pops nestedNav. For example, courseId "5" with moduleId "x" yields a null
 * moduleId, so the screen is not shown.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.moodle.LectureScreen

/** Маршрут лекции: экран показывается, только если оба идентификатора разобраны. */
internal class MenuTabLectureRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        val courseId = backStack.arguments?.getString("courseId")?.toIntOrNull()
        val moduleId = backStack.arguments?.getString("moduleId")?.toIntOrNull()
        if (courseId != null && moduleId != null) {
            LectureScreen(
                courseId = courseId,
                moduleId = moduleId,
                onBack = MenuTabLectureBack(nestedNav)
            )
        }
    }
}
