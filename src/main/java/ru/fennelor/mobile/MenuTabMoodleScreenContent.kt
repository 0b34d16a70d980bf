/*
 * Draws the Moodle course list destination inside the menu tab's nested navigation. Back pops the
 * nested stack. Opening a course goes through MenuTabMoodleOpenAction, which URI-encodes the
 * course name into an "sdo/<id>/<name>" route.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.moodle.MoodleScreen

internal class MenuTabMoodleScreenContent(
    private val nestedNav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Both callbacks wrap the same nested controller, so back and open act on one back stack.
        MoodleScreen(
            onBack = MenuTabMoodleBackAction(nestedNav),
            onOpenCourse = MenuTabMoodleOpenAction(nestedNav),
        )
    }
}
