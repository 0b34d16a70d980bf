/*
 * Back action for the about screen that pops the nested navigation stack.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

class MenuTabAboutBackAction(private val nestedNav: NavHostController) : () -> Unit {

    override fun invoke() {
        nestedNav.popBackStack()
    }
}
