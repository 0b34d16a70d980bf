/*
 * Renders the grades destination by showing GradesScreen with a back callback that pops one entry
 * from the nested navigation controller held by this route.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.grades.GradesScreen

internal class MenuTabGradesRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        GradesScreen(onBack = MenuTabGradesBack(nestedNav))
    }
}
