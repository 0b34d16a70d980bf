/*
 * Renders the attendance detail destination. It reads the journalId argument from the back stack
 * entry, parses it as an Int and shows AttendanceDetailScreen with a back callback that pops
 * nestedNav. An argument of "12" opens journal 12, while a missing or non-numeric value such as
 * "abc" renders nothing.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.attendance.AttendanceDetailScreen

internal class MenuTabAttendanceDetailRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        val journalId = backStack.arguments?.getString("journalId")?.toIntOrNull()
        if (journalId != null) {
            AttendanceDetailScreen(
                journalId = journalId,
                onBack = MenuTabAttendanceDetailBack(nestedNav)
            )
        }
    }
}
