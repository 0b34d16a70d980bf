/*
 * Draws the root destination of the menu tab. MenuScreen gets a navigator that passes each route
 * string it chooses straight to the nested controller, so any route MenuScreen emits must already
 * exist in that graph.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.menu.MenuScreen

internal class MenuTabMenuScreenContent(
    private val nestedNav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A new navigator wrapping the same controller is created each time this composable runs.
        MenuScreen(
            onNavigate = MenuTabRouteNavigator(nestedNav),
        )
    }
}
