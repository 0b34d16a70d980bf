/*
 * Passes any route string, unchanged, to the nested controller's navigate call.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabRouteNavigator(
    private val nestedNav: NavHostController,
) : (String) -> Unit {
    override fun invoke(route: String) {
        nestedNav.navigate(route)
    }
}
