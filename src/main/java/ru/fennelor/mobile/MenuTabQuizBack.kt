/*
 * Back action for the quiz screen; each call pops one entry off the nested navigation stack.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabQuizBack(
    private val nestedNav: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        nestedNav.popBackStack()
    }
}
