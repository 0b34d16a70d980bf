/*
 * Opens an attendance subject by navigating nestedNav to "attendance/<journalId>", so id 7 becomes
 * "attendance/7".
 */
package ru.fennelor.mobile

import androidx.navigation.NavHostController

internal class MenuTabAttendanceListOpen(
    private val nestedNav: NavHostController
) : Function1<Int, Unit> {
    override fun invoke(journalId: Int) {
        nestedNav.navigate("attendance/" + journalId)
    }
}
