/*
 * Back action for the attendance list screen; invoking it pops one entry from the nested
 * navigation stack.
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabAttendanceListBack(
    private val nestedNav: NavHostController
) : Function0<Unit> {
    override fun invoke() {
        nestedNav.popBackStack()
    }
}
