/*
 * Renders the notifications destination by showing NotificationsScreen with a back callback that
 * pops one entry from the nested navigation controller held by this route.
 */
package ru.fennelor.mobile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.fennelor.mobile.ui.notifications.NotificationsScreen

internal class MenuTabNotificationsRoute(
    private val nestedNav: NavHostController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStack: NavBackStackEntry
    ) {
        NotificationsScreen(onBack = MenuTabNotificationsBack(nestedNav))
    }
}
