/*
 * Back action for the attendance detail screen; each invocation pops one entry off the nested
 * navigation stack.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabAttendanceDetailBack(
    private val nestedNav: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        nestedNav.popBackStack()
    }
}
