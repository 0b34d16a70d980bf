/*
 * Renders the update destination by showing UpdateScreen with a back callback that pops one entry
 * from the nested navigation controller held by this route.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.update.UpdateScreen

internal class MenuTabUpdateRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        UpdateScreen(onBack = MenuTabUpdateBack(nestedNav))
    }
}
