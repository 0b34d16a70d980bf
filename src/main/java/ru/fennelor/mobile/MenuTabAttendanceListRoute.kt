/*
 * Renders the attendance list destination through AttendanceListScreen. The screen's back action
 * pops nestedNav, and choosing a subject navigates to "attendance/<journalId>". Both callbacks act
 * on the same nested controller that was passed to this route.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.attendance.AttendanceListScreen

internal class MenuTabAttendanceListRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        AttendanceListScreen(
            onBack = MenuTabAttendanceListBack(nestedNav),
            onOpenSubject = MenuTabAttendanceListOpen(nestedNav)
        )
    }
}
