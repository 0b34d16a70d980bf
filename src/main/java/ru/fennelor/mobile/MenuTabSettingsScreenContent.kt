/*
 * Draws the settings destination of the menu tab. Its only callback, back, pops the nested
 * controller's stack, which returns to whichever destination opened settings.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.settings.SettingsScreen

internal class MenuTabSettingsScreenContent(
    private val nestedNav: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // A new back action wrapping the same controller is created each time this composable
        // runs.
        SettingsScreen(
            onBack = MenuTabSettingsBackAction(nestedNav),
        )
    }
}
