/*
 * Back action that pops one entry from the nested navigation controller each time it is invoked.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabExtraBack(
    private val nestedNav: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        nestedNav.popBackStack()
    }
}
