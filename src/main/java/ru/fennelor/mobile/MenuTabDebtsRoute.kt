/*
 * Renders the debts destination by showing DebtsScreen with a back callback that pops the nested
 * navigation controller held by this route.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.debts.DebtsScreen

internal class MenuTabDebtsRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        DebtsScreen(onBack = MenuTabDebtsBack(nestedNav))
    }
}
