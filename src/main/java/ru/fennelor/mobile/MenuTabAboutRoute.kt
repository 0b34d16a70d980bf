/*
 * Composable route that shows the about screen inside a nested navigation graph, with its back
 * button popping one entry off that graph's stack.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.about.AboutScreen

class MenuTabAboutRoute(private val nestedNav: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        AboutScreen(
            onBack = MenuTabAboutBackAction(nestedNav),
        )
    }
}
