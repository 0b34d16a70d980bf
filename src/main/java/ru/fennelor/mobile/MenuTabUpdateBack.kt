/*
 * Back action for the update screen; invoking it pops one entry from the nested navigation stack.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabUpdateBack(
    private val nestedNav: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        nestedNav.popBackStack()
    }
}
